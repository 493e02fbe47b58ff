/*
 * Shows the user's notifications in a paged list with swipe-to-refresh and an empty-state image.
 * onViewCreated wires the views, the single-column layout manager, the refresh listener and the
 * adapter's loadMore hook. onStart then either fetches the first page or refills an empty adapter
 * from the list already held in memory. loadFirstItems requests a page with no cursor, and
 * loadMoreItems requests the page after a given item's id. Both run a GetNotificationsCommand
 * through norneNoController with an ErrorLoadCallback. Only the first load reports progress to
 * this fragment, and the showProgress flag decides whether the progress view appears.
 */
package com.norneno.presentation.feature.notification.fragment

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.norneno.R
import com.norneno.analytics.eventprovider.NotificationEvents
import com.norneno.data.dto.Notification
import com.norneno.data.dto.leftmenu.MenuTypeItem
import com.norneno.data.ws.response.NotificationResponse
import com.norneno.domain.background.callback.ErrorLoadCallback
import com.norneno.domain.command.GetNotificationsCommand
import com.norneno.domain.di.component.AppComponent
import com.norneno.domain.exception.NoInternetException
import com.norneno.extension.accentColor
import com.norneno.extension.isEmpty
import com.norneno.extension.isNotEmpty
import com.norneno.extension.isNullOrEmpty
import com.norneno.extension.gone
import com.norneno.extension.visible
import com.norneno.extension.setVisible
import com.norneno.extension.showDialog
import com.norneno.presentation.base.fragment.BaseMainFragment
import com.norneno.presentation.base.view.IProgress
import com.norneno.presentation.base.view.layoutManager.FSStaggeredGridLayoutManager
import com.norneno.presentation.base.dialog.okButton
import com.norneno.presentation.feature.main.NavigationListener
import com.norneno.presentation.feature.notification.adapter.NotificationAdapter

class NotificationListFragment : BaseMainFragment(), IProgress {

    companion object {
        fun newInstance(): NotificationListFragment = NotificationListFragment()
    }

    override fun injectDi(appComponent: AppComponent) = appComponent.inject(this)

    /**
     * Holds the last non-empty first page. It lives on the fragment, not the view, so onStart can
     * refill the adapter without a request. It stays null until a first load returns items.
     */
    private var notifications: List<Notification>? = null
    private lateinit var refreshLayout: SwipeRefreshLayout
    private lateinit var recyclerView: RecyclerView
    private lateinit var emptyImage: ImageView
    /**
     * Built once per fragment instance, so it outlives recreated views. onStart checks whether it
     * is empty before refilling it.
     */
    private val adapter by lazy { NotificationAdapter() }
    private var layoutManager: FSStaggeredGridLayoutManager? = null
    private lateinit var progressView: IProgress
    /**
     * Read by showProgress(). A swipe refresh sets it to false so that only the refresh spinner
     * shows.
     */
    private var showProgress = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_notifications, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        findViews(view)
        refreshLayout.setColorSchemeColors(context.accentColor)
        layoutManager = FSStaggeredGridLayoutManager(context, 1)
        recyclerView = view.findViewById(R.id.list_notification) as RecyclerView
        recyclerView.layoutManager = layoutManager
        refreshLayout.setOnRefreshListener {
            NotificationEvents.updateNotifications()
            // Swipe refresh shows no progress view and passes false for loadCache, unlike the
            // first load from onStart.
            loadFirstItems(false, false)
        }
        // The item passed in becomes the cursor for the next page. A null item makes no request.
        adapter.loadMore = { if (it != null) loadMoreItems(it) }
        recyclerView.adapter = adapter
        emptyImage.setOnClickListener { navigationListener?.setCurrentItem(MenuTypeItem.MENU) }
    }

    private fun findViews(view: View) {
        refreshLayout = view.findViewById(R.id.swipe_refresh_notification) as SwipeRefreshLayout
        emptyImage = view.findViewById(R.id.empty_image_notification) as ImageView
        progressView = view.findViewById(R.id.progress_view_notification) as IProgress
    }

    override fun onStart() {
        super.onStart()
        // There are three cases. With no held list, load with progress. With a held list but an
        // empty adapter, refill from memory and hide the empty image. With both filled, do
        // nothing.
        if (notifications.isNullOrEmpty()) {
            loadFirstItems(true)
        } else if (adapter.isEmpty()) {
            adapter.updateItems(notifications)
            emptyImage.gone()
        }
    }

    private fun loadFirstItems(
        showProgress: Boolean = true,
        loadCache: Boolean = true
    ) {
        this.showProgress = showProgress
        // The page size is the adapter's visibleThreshold, the same size loadMoreItems requests.
        val rowsNumber = adapter.visibleThreshold
        // The loading footer is off until a first page arrives. onSuccess turns it back on even
        // when the page is empty.
        adapter.showLoading = false
        // A null cursor asks for the first page.
        val command = GetNotificationsCommand(context, null, rowsNumber)
        val callback = ErrorLoadCallback<NotificationResponse>(activityNotNull).apply {
            progress = this@NotificationListFragment
            onPreExecute = {
                recyclerView.visible()
                emptyImage.gone()
            }
            onError = {
                if (it is NoInternetException) {
                    // With no internet, the refresh layout is hidden and the empty image is shown.
                    // Other errors change no views here.
                    refreshLayout.gone()
                    showEmptyImage()
                }
            }
            onSuccess = {
                adapter.showLoading = true
                val notifications = it.notifications
                refreshLayout.setVisible(notifications.isNotEmpty())
                if (notifications.isNotEmpty()) {
                    // Only a non-empty result replaces the held list.
                    this@NotificationListFragment.notifications = notifications
                    adapter.updateItems(notifications)
                } else {
                    showEmptyImage()
                }
            }
        }
        norneNoController
            .execute(command, callback, loadCache)
    }

    private fun loadMoreItems(lastItem: Notification) {
        val rowsNumber = adapter.visibleThreshold
        val command = GetNotificationsCommand(context, lastItem.id, rowsNumber)
        val callback = ErrorLoadCallback<NotificationResponse>(activityNotNull).apply {
            // This callback gets no progress reporter. A missing connection shows an OK-only
            // dialog whose handler is empty, and other errors show nothing here.
            onError = {
                if (it is NoInternetException) {
                    context.showDialog(getString(R.string.error_loading)){
                        okButton {

                        }
                    }
                }
            }
            onSuccess = {
                adapter.addItems(it.notifications)
            }
        }
        norneNoController
            .execute(command, callback)
    }

    private fun showEmptyImage() {
        recyclerView.gone()
        emptyImage.visible()
    }

    override fun showProgress() {
        if (showProgress) {
            progressView.showProgress()
        }
    }

    override fun hideProgress() {
        // Stops the swipe spinner as well as the progress view, because either load path can be
        // the one ending.
        if (refreshLayout.isRefreshing) {
            refreshLayout.isRefreshing = false
        }
        progressView.hideProgress()
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        // The ?. skips this call when the view, and so the layout manager, has not been created
        // yet.
        layoutManager?.updateSpanCount()
    }
    override fun getTitleResId(context: Context): Int = R.string.title_notifications
}
