/*
 * Shows the user's order history as a paged list with pull-to-refresh, and falls back to an
 * empty-state image that leads to the menu. onViewCreated wires the views, adapter callbacks and
 * layout manager, then loadFirstItems fetches the first page through GetOrderHistoryCommand. The
 * adapter asks for later pages through loadMoreItem, which uses the id of the last order as the
 * cursor. Each page goes both to the adapter and to the shared OrderContainer, which is cleared on
 * refresh and when the view is destroyed. The showProgress field, set on each first-page load,
 * decides whether the IProgress callbacks show the full-screen progress view.
 */
package com.norneno.presentation.feature.history.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.support.annotation.StringRes
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.norneno.R
import com.norneno.analytics.eventprovider.EmptyScreenEvents
import com.norneno.analytics.eventprovider.OrderEvents
import com.norneno.data.dto.history.Order
import com.norneno.data.dto.leftmenu.MenuTypeItem
import com.norneno.data.pref.SettingsPref
import com.norneno.data.ws.response.OrderHistoryResponse
import com.norneno.domain.background.callback.ErrorLoadCallback
import com.norneno.domain.command.GetOrderHistoryCommand
import com.norneno.domain.di.component.AppComponent
import com.norneno.domain.exception.NoInternetException
import com.norneno.extension.getAccentColor
import com.norneno.extension.getEmptyOrderIcon
import com.norneno.extension.gone
import com.norneno.extension.setVisible
import com.norneno.extension.showDialog
import com.norneno.extension.visible
import com.norneno.presentation.base.dialog.okButton
import com.norneno.presentation.base.fragment.BaseMainFragment
import com.norneno.presentation.base.view.IProgress
import com.norneno.presentation.base.view.layoutManager.FSStaggeredGridLayoutManager
import com.norneno.presentation.feature.history.activity.HistoryOrderDetailsActivity
import com.norneno.presentation.feature.history.adapter.HistoryOrderAdapter
import com.norneno.presentation.feature.history.manager.OrderContainer
import com.norneno.presentation.feature.main.NavigationListener
import com.norneno.presentation.feature.widget.WidgetManager

class HistoryListFragment : BaseMainFragment(), IProgress {

    override fun getTitleResId(context: Context) = R.string.title_order_history

    /**
     * Held on the fragment rather than the view, so the same adapter instance is reused if the
     * view is recreated.
     */
    private val adapter by lazy { HistoryOrderAdapter() }

    private lateinit var recyclerView: RecyclerView
    private lateinit var progressView: View
    private lateinit var emptyImage: ImageView
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout

    /**
     * Nullable so that onConfigurationChanged is a no-op when no view has been built yet.
     */
    private var layoutManager: FSStaggeredGridLayoutManager? = null
    /**
     * Defaults to true, so the initial load shows the progress view; refreshItems passes false by
     * default, leaving only the swipe spinner.
     */
    private var showProgress = true

    override fun injectDi(appComponent: AppComponent) = appComponent.inject(this)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_history, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        findViews(view)

        swipeRefreshLayout.setColorSchemeColors(context.getAccentColor())

        layoutManager = FSStaggeredGridLayoutManager(context, 1)
        recyclerView.layoutManager = layoutManager
        swipeRefreshLayout.setOnRefreshListener { refreshItems() }
        adapter.listener = { goToDetails(it) }
        adapter.setLoadMore { loadMoreItem(it) }
        recyclerView.adapter = adapter

        emptyImage.setImageDrawable(SettingsPref.activityField.getEmptyOrderIcon(context))

        // Tapping the empty-state image logs an event and switches the main navigation to the menu
        // tab.
        emptyImage.setOnClickListener {
            EmptyScreenEvents.goToMenuFromHistory()
            navigationListener?.setCurrentItem(MenuTypeItem.MENU)
        }

        loadFirstItems()
    }

    @Suppress("MemberVisibilityCanPrivate")
    fun refreshItems(showProgress: Boolean = false) {
        OrderEvents.updateHistory()
        OrderContainer.clear()
        loadFirstItems(showProgress)
        WidgetManager.updateWidgets(context)
    }

    private fun findViews(view: View) {
        swipeRefreshLayout = view.findViewById(R.id.history_swipe_refresh_layout)
        recyclerView = view.findViewById(R.id.history_order_list)
        emptyImage = view.findViewById(R.id.empty_image_history)
        progressView = view.findViewById(R.id.progress_view)
    }

    // 128 is the request code for the order details screen, checked in onActivityResult
    private fun goToDetails(order: Order) = HistoryOrderDetailsActivity.startActivityForResult(this, order.id, 128)

    private fun loadFirstItems(showProgress: Boolean = true) {
        this.showProgress = showProgress

        // The load-more footer stays off until the first page succeeds, where it is switched back
        // on, so paging cannot start against a list that is still loading.
        adapter.setShowLoading(showLoading = false)

        // A null cursor requests the newest page, sized by the adapter's visibleThreshold.
        val command = GetOrderHistoryCommand(context, null, adapter.visibleThreshold)

        ErrorLoadCallback<OrderHistoryResponse>(activityNotNull)
                .apply {
                    // Progress callbacks come back to this fragment, where showProgress() checks
                    // the showProgress field.
                    setProgress(this@HistoryListFragment)
                    // Shows the list and hides the empty image before each load, so an earlier
                    // empty state does not remain after a refresh.
                    setOnPreExecute {
                        recyclerView.visible()
                        emptyImage.gone()
                    }
                    // Only NoInternetException gets a dialog and the empty state; for any other
                    // error this handler does nothing.
                    setOnError {
                        when (it) {
                            is NoInternetException -> showErrorDialog(R.string.error_loading_history)
                        }
                    }
                    setOnSuccess { response: OrderHistoryResponse ->
                        adapter.setShowLoading(showLoading = true)

                        // With zero orders the whole swipe layout is hidden, leaving the empty
                        // image as the only content.
                        swipeRefreshLayout.setVisible(response.orders!!.isNotEmpty())

                        if (response.orders!!.isNotEmpty()) {
                            OrderContainer.addItems(response.orders)
                            adapter.updateItems(response.orders)
                        } else {
                            showEmptyImage()
                        }
                    }
                }.apply { norneNoController.execute(command, this) }
    }

    /**
     * Does nothing when lastOrder is null; otherwise the last order's id is the cursor for the
     * next page of visibleThreshold items.
     */
    private fun loadMoreItem(lastOrder: Order?) {
        lastOrder?.let {
            val command = GetOrderHistoryCommand(activityNotNull, it.id, adapter.visibleThreshold)
            ErrorLoadCallback<OrderHistoryResponse>(activityNotNull).apply {
                setOnError {
                    when (it) {
                        is NoInternetException -> context.showDialog(getString(R.string.error_loading)) {
                            okButton { }
                        }
                    }
                }
                // Appends to both the container and the adapter without checking for an empty
                // page.
                setOnSuccess { response: OrderHistoryResponse ->
                    OrderContainer.addItems(response.orders)
                    adapter.addItems(response.orders)
                }
            }.apply { norneNoController.execute(command, this) }
        }
    }

    /**
     * A failed first load shows the dialog and then falls back to the empty image.
     */
    private fun showErrorDialog(@StringRes stringRes: Int) {
        context.showDialog(stringRes) {
            okButton { }
        }
        showEmptyImage()
    }

    private fun showEmptyImage() {
        recyclerView.gone()
        emptyImage.setVisible(true)
        emptyImage.visible()
    }

    override fun showProgress() {
        if (showProgress) progressView.visible()
    }

    override fun hideProgress() {
        // Also ends a pull-to-refresh spinner, so one hide path covers both refresh and initial
        // loads.
        if (swipeRefreshLayout.isRefreshing) swipeRefreshLayout.isRefreshing = false
        progressView.gone()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 128 && resultCode == Activity.RESULT_OK) {
            // Falls back to BASKET when the result has no extra or the extra is not a
            // MenuTypeItem.
            val menuItem = data?.getSerializableExtra(EXTRA_MENU_ITEM) as? MenuTypeItem ?: MenuTypeItem.BASKET
            navigationListener?.setCurrentItem(menuItem)
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        // The span count is recomputed when the configuration changes, for example on rotation.
        layoutManager?.updateSpanCount()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Orders in OrderContainer are kept only while this view exists.
        OrderContainer.clear()
    }

   companion object {

       fun newInstance(): HistoryListFragment {
           return HistoryListFragment()
       }

        /**
         * Key of the MenuTypeItem extra that onActivityResult reads from the details screen's
         * result.
         */
        const val EXTRA_MENU_ITEM = "EXTRA_MENU_ITEM"
    }
}
