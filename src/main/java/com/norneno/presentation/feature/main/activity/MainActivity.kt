/*
 * Checks that a district is stored and otherwise hands over to the location picker. With a
 * district, it loads the settings first and then the food items. Only after both succeed does it
 * fill the left menu, open the starting section, refresh the client when a session exists and
 * check the app version. The left menu changes sections through createFragment and setCurrentItem.
 * A basket listener, added in onCreate and removed in onDestroy, keeps the menu's basket sum
 * current. The current section survives saved state and the intent used to recreate the screen.
 */
package com.norneno.presentation.feature.main.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.v4.view.GravityCompat
import android.view.View
import android.view.ViewAnimationUtils
import android.widget.Toast

import com.norneno.BuildConfig
import com.norneno.R
import com.norneno.data.dto.leftmenu.LeftMenuItem
import com.norneno.data.dto.leftmenu.MenuTypeItem
import com.norneno.data.dto.locations.District
import com.norneno.data.pref.LocationPref
import com.norneno.data.pref.SettingsPref
import com.norneno.data.pref.UserPref
import com.norneno.data.ws.response.ClientResponse
import com.norneno.data.ws.response.FoodItemsResponse
import com.norneno.data.ws.response.SettingsResponse
import com.norneno.data.ws.response.VersionAppResponse
import com.norneno.domain.Basket
import com.norneno.domain.background.callback.ErrorLoadCallback
import com.norneno.domain.cache.IFoodItemsCache
import com.norneno.domain.command.CheckVersionAppCommand
import com.norneno.domain.command.ClientCommand
import com.norneno.domain.command.GetFoodItemsCommand
import com.norneno.domain.command.GetSettingsCommand
import com.norneno.domain.di.component.AppComponent
import com.norneno.domain.managers.DeliveryManager
import com.norneno.domain.managers.DiscountManager
import com.norneno.domain.managers.SumManager
import com.norneno.extension.bind
import com.norneno.extension.getResString
import com.norneno.extension.getMainTitle
import com.norneno.extension.menuIcon
import com.norneno.presentation.base.activity.NorneNoBaseActivity
import com.norneno.presentation.base.dialog.UpdateAppDialog
import com.norneno.presentation.base.fragment.BaseMainFragment
import com.norneno.presentation.feature.about.fragment.AboutFragment
import com.norneno.presentation.feature.auth.activity.LoginActivity
import com.norneno.presentation.feature.basket.fragment.BasketFragment
import com.norneno.presentation.feature.chat.ChatMainFragment
import com.norneno.presentation.feature.developerSettings.DeveloperSettingsActivity
import com.norneno.presentation.feature.feedback.fragment.FeedBackListFragment
import com.norneno.presentation.feature.history.fragment.HistoryListFragment
import com.norneno.presentation.feature.locations.activity.LocationActivity
import com.norneno.presentation.feature.main.NavigationListener
import com.norneno.presentation.feature.main.OnBackPressListener
import com.norneno.presentation.feature.main.UserListener
import com.norneno.presentation.feature.main.fragment.EmptyFragment
import com.norneno.presentation.feature.main.view.MainView
import com.norneno.presentation.feature.menu.fragment.MenuFragment
import com.norneno.presentation.feature.sale.fragment.SalesFragment
import com.norneno.presentation.feature.settings.fragment.SettingsFragment
import com.norneno.presentation.feature.user.fragment.UserFragment
import com.norneno.presentation.feature.notification.fragment.NotificationListFragment
import com.norneno.presentation.utils.ShortcutUtils

import javax.inject.Inject

/**
 * One key serves both the launch intent and the saved state, so onCreate reads either under the
 * same name.
 */
private const val EXTRA_TYPE_ITEM = "EXTRA_TYPE_ITEM"
private const val KEY_EXTRA_CIRCULAR_REVEAL = "KEY_EXTRA_CIRCULAR_REVEAL"
/**
 * Request codes matched in onActivityResult, where only an OK result is acted on.
 */
const val REQUEST_CODE_PERSONAL_INFO = 2
const val REQUEST_CODE_LOGIN = 4

/**
 * The main screen: loads the settings, the menu, the client and the app version, then shows one
 * section of the left menu at a time.
 */
class MainActivity : NorneNoBaseActivity(), NavigationListener, UserListener {

    companion object {

        @JvmField
        val DEFAULT_MENU_TYPE = MenuTypeItem.MENU

        /**
         * The section goes in as an extra under EXTRA_TYPE_ITEM and is read back in onCreate.
         */
        fun startActivity(context: Context, menuTypeItem: MenuTypeItem) {
            val intent = Intent(context, MainActivity::class.java)
            intent.putExtra(EXTRA_TYPE_ITEM, menuTypeItem)
            context.startActivity(intent)
        }
    }

    /**
     * These are filled by injectDI through the app component. Because they are lateinit, any use
     * before injection throws.
     */
    @Inject lateinit var getFoodItemsCommand: GetFoodItemsCommand
    @Inject lateinit var checkVersionAppCommand: CheckVersionAppCommand
    @Inject lateinit var settingsCommand: GetSettingsCommand
    @Inject lateinit var clientInfoCommand: ClientCommand
    @Inject lateinit var basket: Basket
    @Inject lateinit var foodItemsCache: IFoodItemsCache

    private val mainView: MainView by bind(R.id.main_view)

    /**
     * The section to open after the first successful load.
     */
    private var startType: MenuTypeItem = DEFAULT_MENU_TYPE

    /**
     * Kept in a field so onDestroy removes the same function instance that onCreate added.
     */
    private val basketListener: () -> Unit = { updateBasketCost() }

    override fun injectDI(appComponent: AppComponent) = appComponent.inject(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val district = LocationPref.getDistrict()
        // Without a district, neither the left menu nor getLeftMenuItems can be built. The picker
        // therefore takes over, and this screen finishes before setting its layout.
        if (district == null) {
            LocationActivity.startActivityAsTop(this)
            finish()
            return
        }
        setContentView(R.layout.activity_main)
        // Saved state is read before the intent, so a restored screen keeps the section the user
        // had rather than the one it was launched with. A missing value, or one that is not a
        // MenuTypeItem, falls back to the default.
        startType = (savedInstanceState?.getSerializable(EXTRA_TYPE_ITEM)
                ?: intent.getSerializableExtra(EXTRA_TYPE_ITEM)) as? MenuTypeItem ?: DEFAULT_MENU_TYPE
        // The reveal runs only on a fresh launch from recreateActivityCircular, not when the
        // system restores the screen.
        if (intent.getBooleanExtra(KEY_EXTRA_CIRCULAR_REVEAL, false) && savedInstanceState == null) showCircularReveal()

        mainView.initLeftMenu(district) {
            // The picker receives the section shown now, or the default when none is shown yet.
            LocationActivity.startActivityLocation(this, mainView.getCurrentType() ?: DEFAULT_MENU_TYPE)
        }
        mainView.initLeftMenuListener(::createFragment, supportFragmentManager)
        // A pull-to-refresh passes false as loadCache, for both the settings and the food items.
        mainView.initRefreshListener { loadData(false) }
        ShortcutUtils.create(this)
        basket.addListener(basketListener)
        loadData()
    }

    override fun onDestroy() {
        super.onDestroy()
        basket.removeListener(basketListener)
    }

    /**
     * The basket's sum in the left menu.
     */
    private fun updateBasketCost() {
        // If any location piece is missing, the shown sum is left as it was instead of being
        // computed from partial data.
        val city = LocationPref.city ?: return
        val district = LocationPref.district ?: return
        val deliveryInfo = LocationPref.deliveryInfo ?: return
        mainView.updateLeftMenuBasketCost(SumManager(DeliveryManager(city, district, deliveryInfo), DiscountManager()).getSum(basket))
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // This may be null while no section is shown. In that case onCreate falls through to the
        // intent extra or the default.
        outState.putSerializable(EXTRA_TYPE_ITEM, mainView.getCurrentType())
    }

    /**
     * The settings and the menu come first: the sections need them. The client and the version
     * check follow.
     */
    private fun loadData(loadCache: Boolean = true) {
        // Both the error path here and the one in loadFoodItems end in onLoadError. Only success
        // moves on, and it keeps the same loadCache choice.
        val callback = ErrorLoadCallback<SettingsResponse>(this).apply {
            setProgress(mainView)
            setOnError { onLoadError() }
            setOnSuccess { loadFoodItems(loadCache) }
        }
        norneNoController.execute(settingsCommand, callback, loadCache)
    }

    private fun loadFoodItems(loadCache: Boolean) {
        val callback = ErrorLoadCallback<FoodItemsResponse>(this).apply {
            setProgress(mainView)
            setOnError { onLoadError() }
            setOnSuccess { result ->
                if (result.isError) return@setOnSuccess onLoadError()
                foodItemsCache.updateFoodItems(result)
                mainView.showContent()
                // The menu is built only while it is empty. Later refreshes keep the existing rows
                // even if the settings or the client changed.
                if (mainView.isEmptyLeftMenu()) mainView.addLeftMenuItems(getLeftMenuItems())
                updateBasketCost()
                // Only the first successful load opens startType; a refresh leaves the user on
                // their current section.
                if (mainView.getCurrentType() == null) setCurrentItem(startType)
                if (UserPref.getSessionId() != null) updateUser()
                // This runs after every successful food-items load, refreshes included.
                checkVersionApp()
            }
        }
        norneNoController.execute(getFoodItemsCommand, callback, loadCache)
    }

    /**
     * With no section shown, no section's resume meets a location the refresh found gone: the app
     * starts over from the picker here, as BaseFragment does.
     */
    private fun onLoadError() {
        // When a forced location update is flagged, all settings are reset and the app restarts at
        // the picker. Returning finish() stops the error view below from being shown.
        if (SettingsPref.isNeedForceUpdateLocation) {
            Toast.makeText(this, R.string.error_old_locations, Toast.LENGTH_LONG).show()
            norneNoController.resetAllSettings()
            LocationActivity.startActivityAsTop(this)
            return finish()
        }
        // The error view only replaces an empty screen. If content is already shown, a failed
        // refresh leaves it in place.
        if (mainView.isEmptyView()) mainView.showErrorView()
    }

    private fun checkVersionApp() {
        val callback = ErrorLoadCallback<VersionAppResponse>(this).apply {
            setOnSuccess { result ->
                val version = result.data
                if (version != null && version.isNeedUpdate) {
                    // A missing message is passed on as empty text.
                    UpdateAppDialog(this@MainActivity, version.message ?: "", version.isForce).show()
                }
            }
        }
        // This passes false as the cache flag, whereas the settings and food-item loads follow
        // loadCache.
        norneNoController.execute(checkVersionAppCommand, callback, false)
    }

    override fun updateUser() {
        val callback = ErrorLoadCallback<ClientResponse>(this).apply {
            setOnSuccess { updateProfileMenu() }
        }
        norneNoController.execute(clientInfoCommand, callback)
    }

    override fun updateProfileMenu() {
        // The name is null when no client is stored.
        mainView.updateProfileMenu(UserPref.getClient()?.name)
        mainView.updateLeftMenuHeader()
    }

    private fun getLeftMenuItems(): List<LeftMenuItem> {
        // The !! relies on onCreate having returned early when no district was stored.
        val district: District = LocationPref.getDistrict()!!
        val activityField = SettingsPref.activityField
        // The list order is the display order. HEADER gets the header layout in LeftMenuAdapter,
        // and PROFILE falls back to a generic title when there is no client name.
        val items = arrayListOf(
                LeftMenuItem(MenuTypeItem.HEADER, "", 0),
                LeftMenuItem(MenuTypeItem.PROFILE, UserPref.getClient()?.name ?: getResString(R.string.client_title), R.drawable.side_profile),
                LeftMenuItem(MenuTypeItem.MENU, getResString(activityField.getMainTitle()), activityField.menuIcon),
                LeftMenuItem(MenuTypeItem.BASKET, getResString(R.string.title_basket), R.drawable.side_basket),
                LeftMenuItem(MenuTypeItem.SALE, getResString(R.string.title_sales), R.drawable.side_sale),
                LeftMenuItem(MenuTypeItem.ORDER_HISTORY, getResString(R.string.title_order_history), R.drawable.side_history),
                LeftMenuItem(MenuTypeItem.NOTIFICATION, getResString(R.string.title_notifications), R.drawable.side_notification),
                LeftMenuItem(MenuTypeItem.REVIEWS, getResString(R.string.title_reviews), R.drawable.side_reviews))
        // The chat row appears only when the regional settings carry a chat entry.
        if (SettingsPref.getRegionalSettings()?.chat != null) {
            items.add(LeftMenuItem(MenuTypeItem.CHAT, getResString(R.string.support_chat), R.drawable.side_chat))
        }
        items.add(LeftMenuItem(MenuTypeItem.ABOUT, getResString(R.string.title_about), R.drawable.side_about))
        items.add(LeftMenuItem(MenuTypeItem.SETTINGS, getResString(R.string.side_menu_settings_title), R.drawable.side_settings))
        if (BuildConfig.DEVELOPER_MODE) items.add(LeftMenuItem(MenuTypeItem.DEVELOPER_SETTINGS, getResString(R.string.developer_settings_title), R.drawable.side_settings))
        // With city A and district B, this reads "A, B". With no city name it is just "B".
        items.add(LeftMenuItem(MenuTypeItem.LOCATION, listOfNotNull(LocationPref.city?.name, district.name).joinToString(", "), R.drawable.side_location))
        // The phone row appears only when the district has a phone.
        district.phone?.let { items.add(LeftMenuItem(MenuTypeItem.PHONE, it, R.drawable.side_phone)) }
        return items
    }

    /** The sections' fragments; HEADER, LOCATION and PHONE have none and get the empty screen. */
    private fun createFragment(type: MenuTypeItem): BaseMainFragment = when (type) {
        MenuTypeItem.PROFILE -> UserFragment.newInstance()
        MenuTypeItem.MENU -> MenuFragment.newInstance()
        MenuTypeItem.BASKET -> BasketFragment.newInstance()
        MenuTypeItem.ORDER_HISTORY -> HistoryListFragment.newInstance()
        MenuTypeItem.NOTIFICATION -> NotificationListFragment.newInstance()
        MenuTypeItem.REVIEWS -> FeedBackListFragment.newInstance()
        MenuTypeItem.SALE -> SalesFragment.newInstance()
        MenuTypeItem.CHAT -> ChatMainFragment.newInstance()
        MenuTypeItem.ABOUT -> AboutFragment.newInstance()
        MenuTypeItem.SETTINGS -> SettingsFragment.newInstance()
        else -> EmptyFragment.newInstance()
    }

    override fun setCurrentItem(typeItem: MenuTypeItem, force: Boolean) {
        // Developer settings open as a separate screen and never become the current section.
        if (typeItem == MenuTypeItem.DEVELOPER_SETTINGS) return startActivity(Intent(this, DeveloperSettingsActivity::class.java))
        // PROFILE while signed out opens the sign-in instead; its OK result shows the profile.
        if (typeItem == MenuTypeItem.PROFILE && UserPref.getSessionId() == null) {
            LoginActivity.startActivityForResult(this, REQUEST_CODE_LOGIN)
            return
        }
        // The view decides what force changes; onActivityResult passes true here.
        mainView.setCurrentType(typeItem, force)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) return
        when (requestCode) {
            // The order was sent.
            REQUEST_CODE_PERSONAL_INFO -> {
                // The basket is emptied, then the history section is forced open.
                basket.clear()
                setCurrentItem(MenuTypeItem.ORDER_HISTORY, true)
            }
            REQUEST_CODE_LOGIN -> {
                // The menu takes the new client name first. setCurrentItem still checks the
                // session, so without one it starts sign-in again.
                updateProfileMenu()
                setCurrentItem(MenuTypeItem.PROFILE, true)
            }
        }
    }

    override fun onBackPressed() {
        val fragment = supportFragmentManager.findFragmentById(R.id.frame_layout)
        // Back closes the drawer first, then lets the fragment consume it, then returns to MENU
        // from any other section. It leaves the screen only from MENU, or when setCurrentType
        // returns false.
        when {
            mainView.isDrawerOpen(GravityCompat.START) -> mainView.closeDrawers()
            fragment is OnBackPressListener && fragment.onBackPressed() -> Unit
            mainView.getCurrentType() != MenuTypeItem.MENU && mainView.setCurrentType(MenuTypeItem.MENU) -> Unit
            else -> super.onBackPressed()
        }
    }

    /**
     * Restarts the screen in the current section (after a theme change); the new one opens with a
     * circular reveal.
     */
    fun recreateActivityCircular() {
        val intent = Intent(this, MainActivity::class.java)
        intent.putExtra(EXTRA_TYPE_ITEM, mainView.getCurrentType() ?: DEFAULT_MENU_TYPE)
        intent.putExtra(KEY_EXTRA_CIRCULAR_REVEAL, true)
        // The old screen finishes before the new one starts, with no transition animation, so only
        // the new instance's reveal is seen.
        finish()
        startActivity(intent)
        overridePendingTransition(0, 0)
    }

    private fun showCircularReveal() {
        // Circular reveal is only called from Lollipop on; older devices show the screen directly.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return
        val root = mainView as View
        // Posted so the size is read once the view is laid out.
        root.post {
            // The circle grows from the centre to the full diagonal, which covers every corner.
            // For a 1080×1920 view, the end radius is about 2203.
            ViewAnimationUtils.createCircularReveal(root, root.width / 2, root.height / 2, 0f,
                    Math.hypot(root.width.toDouble(), root.height.toDouble()).toFloat()).start()
        }
    }
}
