/*
 * Connects the reviews screen. The owner supplies the adapter and callbacks, and the view routes
 * paging, refresh and the send form through them. userType is the shared state: it is handed to
 * the adapter, sent with every request, and changed by the menu switch, which reloads the list.
 * Page requests use the adapter's visibleThreshold as the limit and the last item's id as the
 * cursor. initListAdapter must run before initSendFeedBackListener and initImageLoadListener,
 * otherwise their listeners have no adapter to land on.
 */
package com.norneno.presentation.feature.feedback.view

import android.content.Context
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SwitchCompat
import android.util.AttributeSet
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import com.norneno.R
import com.norneno.data.dto.feedback.FeedBackType
import com.norneno.data.ws.response.FeedBackResponse
import com.norneno.data.ws.response.OrderFeedBackResponse
import com.norneno.extension.bind
import com.norneno.extension.getAccentColor
import com.norneno.presentation.base.view.IProgress
import com.norneno.presentation.feature.feedback.adapter.FeedBackAdapter
import java.io.File

/**
 * The reviews list, everyone's or the client's own as the menu switch says, page by page under
 * the form that sends a review.
 */
class FeedBackViewImpl @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs), FeedBackView {

    private val refreshLayout: SwipeRefreshLayout by bind(R.id.feedback_refresh)
    private val recyclerView: RecyclerView by bind(R.id.feedback_list)
    private val progressView: IProgress by bind(R.id.feedback_progress)

    /**
     * Null until initListAdapter. Every adapter call below is null-safe and does nothing before
     * then.
     */
    private var adapter: FeedBackAdapter? = null
    private var userType = UserType.FEEDBACK_ALL
    /**
     * Set by the first page result and never cleared, so switching lists does not mark the screen
     * as needing a first load.
     */
    private var isFirstItemLoaded = false
    private var requestFirstItems: ((UserType, Int, Boolean, Boolean) -> Unit)? = null
    private var requestMoreItems: ((UserType, Int, String) -> Unit)? = null

    override fun initListAdapter(adapter: FeedBackAdapter?) {
        this.adapter = adapter
        adapter?.apply {
            // The adapter starts with the view's current list type.
            userType = this@FeedBackViewImpl.userType
            // Reads the view's userType when called, so after a switch the next pages come from
            // the new list.
            loadMore = { last -> last?.let { requestMoreItems?.invoke(this@FeedBackViewImpl.userType, visibleThreshold, it.id) } }
        }
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        refreshLayout.setColorSchemeColors(context.getAccentColor())
        // A pull reloads the first page with both flags false.
        refreshLayout.setOnRefreshListener { updateItems(false, false) }
    }

    override fun initFeedbackSwitch(menuItem: MenuItem?) {
        (menuItem?.actionView as? SwitchCompat)?.apply {
            // Starts from the current type, so a recreated menu keeps the switch in step with the
            // list.
            isChecked = userType == UserType.FEEDBACK_USER
            setOnCheckedChangeListener { _, isChecked ->
                userType = if (isChecked) UserType.FEEDBACK_USER else UserType.FEEDBACK_ALL
                // The adapter learns the new type before the reload starts.
                adapter?.userType = userType
                // Reloads the first page with progress shown.
                updateItems(true)
            }
        }
    }

    override fun initFirstItemListener(requestFirstItems: (UserType, Int, Boolean, Boolean) -> Unit) {
        this.requestFirstItems = requestFirstItems
    }

    override fun initMoreItemsListener(requestMoreItems: (UserType, Int, String) -> Unit) {
        this.requestMoreItems = requestMoreItems
    }

    override fun initSendFeedBackListener(sendFeedBackListener: (String, FeedBackType, File?, String?) -> Unit) {
        // Dropped if no adapter is set yet.
        adapter?.sendFeedBackListener = { text, type, file, orderId -> sendFeedBackListener(text, type, file, orderId) }
    }

    override fun initImageLoadListener(imageSendFeedBackClickListener: (Boolean) -> Unit) {
        // Dropped if no adapter is set yet.
        adapter?.sendImageClickListener = imageSendFeedBackClickListener
    }

    override fun isNeedLoadFirstItem() = !isFirstItemLoaded

    override fun updateItems(showProgress: Boolean, loadCache: Boolean) {
        // No further page is asked for until the first one of this list is in.
        adapter?.showLoading = false
        // With no adapter, the limit sent is 0.
        requestFirstItems?.invoke(userType, adapter?.visibleThreshold ?: 0, showProgress, loadCache)
    }

    override fun updateFirstItem(result: FeedBackResponse?) {
        isFirstItemLoaded = true
        // Paging is switched on after any first page, even a short or empty one.
        adapter?.showLoading = true
        // A null result hands null to the adapter.
        adapter?.updateItems(result?.feedbacks)
    }

    override fun updateMoreItems(result: FeedBackResponse?) {
        adapter?.addItems(result?.feedbacks)
    }

    override fun updateOrderFeedBackItems(result: OrderFeedBackResponse?) {
        adapter?.updateOrderFeedBackItems(result)
    }

    override fun updateSendFeedbackImage(imageFile: File?) {
        adapter?.updateSendFeedbackImage(imageFile)
    }

    override fun hideSendFeedbackView() {
        adapter?.hideSendFeedbackView()
    }

    override fun showProgress() = progressView.showProgress()

    override fun hideProgress() {
        // Also stops the pull spinner, which showProgress never starts.
        refreshLayout.isRefreshing = false
        progressView.hideProgress()
    }
}
