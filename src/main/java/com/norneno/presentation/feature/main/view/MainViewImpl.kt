/*
 * Hosts the main screen as a DrawerLayout that the presenter drives through MainView. Setup runs
 * in order: onFinishInflate wires the toolbar and the drawer toggle, initLeftMenu and
 * initLeftMenuListener fill the lateinit fields, and addLeftMenuItems gives the adapter its list.
 * Location and phone rows act here; other row clicks go to the host activity as a
 * NavigationListener. setCurrentType checks the row, closes the drawer and posts a delayed
 * fragment swap into frame_layout. Row texts are changed in place through updateItem.
 */
package com.norneno.presentation.feature.main.view

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.support.v4.app.FragmentManager
import android.support.v4.widget.DrawerLayout
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.app.ActionBarDrawerToggle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.util.AttributeSet
import android.view.View

import com.norneno.R
import com.norneno.data.dto.leftmenu.LeftMenuItem
import com.norneno.data.dto.leftmenu.MenuTypeItem
import com.norneno.data.dto.locations.District
import com.norneno.extension.bind
import com.norneno.extension.formatCurrency
import com.norneno.extension.getResString
import com.norneno.extension.gone
import com.norneno.extension.visible
import com.norneno.presentation.base.fragment.BaseMainFragment
import com.norneno.presentation.feature.main.NavigationListener
import com.norneno.presentation.feature.main.adapter.LeftMenuAdapter

/**
 * Milliseconds passed to postDelayed before the chosen section's fragment is swapped in.
 */
private const val SELECT_FRAGMENT_DELAY = 350L

/**
 * The main screen (root of activity_main): the drawer with the left menu, the toolbar as the
 * support action bar, the section container, the error view with pull-to-refresh and the progress.
 */
class MainViewImpl @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : DrawerLayout(context, attrs), MainView {

    private val toolbar: Toolbar by bind(R.id.main_toolbar)
    private val leftMenuView: RecyclerView by bind(R.id.main_left_menu)
    private val errorView: SwipeRefreshLayout by bind(R.id.main_error_view)
    private val progressView: View by bind(R.id.main_progress)

    private val adapter = LeftMenuAdapter()
    /**
     * Last type accepted by setCurrentType; null until the first selection.
     */
    private var currentType: MenuTypeItem? = null
    /**
     * Pending fragment swap, kept so that a newer selection can cancel it.
     */
    private var selectRunnable: Runnable? = null
    /**
     * Set by initLeftMenu; reading these before that throws, so LOCATION and PHONE clicks need
     * initLeftMenu first.
     */
    private lateinit var district: District
    private lateinit var changeLocations: () -> Unit
    /**
     * Set by initLeftMenuListener, which must run before any posted swap fires and before
     * isEmptyView is called.
     */
    private lateinit var createFragment: (MenuTypeItem) -> BaseMainFragment
    private lateinit var fragmentManager: FragmentManager

    override fun onFinishInflate() {
        super.onFinishInflate()
        // The view must be inflated with an AppCompatActivity context, otherwise this cast throws.
        val activity = context as AppCompatActivity
        activity.setSupportActionBar(toolbar)
        val toggle = ActionBarDrawerToggle(activity, this, toolbar, R.string.left_menu_open, R.string.left_menu_close)
        addDrawerListener(toggle)
        // As a drawer listener the toggle animates the toolbar icon; syncState matches the icon to
        // the drawer's current state.
        toggle.syncState()
        leftMenuView.layoutManager = LinearLayoutManager(context)
        leftMenuView.adapter = adapter
    }

    override fun initLeftMenu(district: District, changeLocations: () -> Unit) {
        this.district = district
        this.changeLocations = changeLocations
    }

    override fun initLeftMenuListener(createFragment: (MenuTypeItem) -> BaseMainFragment, fragmentManager: FragmentManager) {
        this.createFragment = createFragment
        this.fragmentManager = fragmentManager
        adapter.listener = { type ->
            when (type) {
                MenuTypeItem.LOCATION -> changeLocations()
                // Opens the dialer with the district phone filled in; ACTION_DIAL does not place
                // the call.
                MenuTypeItem.PHONE -> context.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:${district.phone}")))
                // The host decides first: some types open a screen of their own.
                else -> (context as? NavigationListener)?.setCurrentItem(type)
            }
        }
    }

    override fun initRefreshListener(listener: () -> Unit) {
        errorView.setOnRefreshListener(MainViewImplRefreshListener(listener))
    }

    override fun addLeftMenuItems(leftMenuItems: List<LeftMenuItem>) {
        adapter.data = leftMenuItems
    }

    override fun setCurrentType(type: MenuTypeItem, force: Boolean): Boolean {
        // The !! throws if addLeftMenuItems has not yet given the adapter a list.
        val index = adapter.data!!.indexOfFirst { it.type == type }
        // Example: repeating the current type with force false, or a type missing from the menu
        // (index -1), returns false and changes nothing; with force true the same section is built
        // and swapped in again.
        if ((type == currentType && !force) || index < 0) return false
        currentType = type
        adapter.setItemChecked(index)
        closeDrawers()
        // The switch waits for the drawer to close; a newer choice replaces a waiting one.
        removeCallbacks(selectRunnable)
        selectRunnable = MainViewImplRunnable { selectFragment(type) }
        postDelayed(selectRunnable, SELECT_FRAGMENT_DELAY)
        return true
    }

    /**
     * Runs from the posted runnable: calls soonDestroyed on the section now in frame_layout,
     * replaces it with a new fragment tagged by its type, then titles the toolbar from that
     * fragment.
     */
    private fun selectFragment(type: MenuTypeItem) {
        (fragmentManager.findFragmentById(R.id.frame_layout) as? BaseMainFragment)?.soonDestroyed()
        val fragment = createFragment(type)
        // The swap runs later from a posted callback, possibly after the activity has saved its
        // state, where a plain commit would throw; commitAllowingStateLoss does not.
        fragmentManager.beginTransaction()
                .replace(R.id.frame_layout, fragment, type.getFragmentTag())
                .commitAllowingStateLoss()
        toolbar.title = getResString(fragment.getTitleResId(context))
    }

    override fun updateLeftMenuHeader() {
        // Redraws only adapter row 0.
        adapter.notifyItemChanged(0)
    }

    override fun updateProfileMenu(name: String?) {
        // A null name falls back to the client_title string.
        updateItem(MenuTypeItem.PROFILE) { it.title = name ?: getResString(R.string.client_title) }
    }

    override fun updateLeftMenuBasketCost(cost: Double) {
        updateItem(MenuTypeItem.BASKET) {
            // Example: cost 0 shows only the basket title in normal weight; cost 250 shows the
            // title, a dot and the formatted amount, in bold. A negative cost is treated like
            // zero.
            it.title = if (cost > 0) "${getResString(R.string.title_basket)} · ${cost.formatCurrency()}" else getResString(R.string.title_basket)
            it.bold = cost > 0
        }
    }

    /**
     * Mutates the row's item in place and redraws only that row; a type absent from the menu is
     * ignored. The !! needs the adapter list to be set.
     */
    private fun updateItem(type: MenuTypeItem, update: (LeftMenuItem) -> Unit) {
        val index = adapter.data!!.indexOfFirst { it.type == type }
        if (index < 0) return
        update(adapter.getItem(index))
        adapter.notifyItemChanged(index)
    }

    override fun getCurrentType(): MenuTypeItem? = currentType

    override fun showErrorView() {
        errorView.visible()
    }

    override fun showContent() {
        errorView.gone()
    }

    /**
     * True while frame_layout holds no fragment, for example before the first delayed swap has
     * run.
     */
    override fun isEmptyView(): Boolean = fragmentManager.findFragmentById(R.id.frame_layout) == null

    override fun isEmptyLeftMenu(): Boolean = adapter.itemCount == 0

    override fun showProgress() {
        progressView.visible()
    }

    override fun hideProgress() {
        progressView.gone()
        // Also stops the pull-to-refresh spinner, so a refresh started on the error view ends when
        // loading ends.
        errorView.isRefreshing = false
    }
}
