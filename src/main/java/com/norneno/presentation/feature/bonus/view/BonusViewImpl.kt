/*
 * Shows the bonus history with paging. The screen's owner registers two request callbacks. The
 * view calls the first for the opening page and the second when the adapter asks for more, and
 * results come back through updateFirstItem and updateMoreItems. Wiring happens in onFinishInflate
 * because the bound children exist only after inflation. showProgress and hideProgress only toggle
 * the refresh spinner.
 */
package com.norneno.presentation.feature.bonus.view

import android.app.Activity
import android.content.Context
import android.support.annotation.AttrRes
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.norneno.R
import com.norneno.data.ws.response.ClientBonusesResponse
import com.norneno.extension.bind
import com.norneno.extension.gone
import com.norneno.extension.setVisible
import com.norneno.extension.visible
import com.norneno.presentation.feature.bonus.adapter.BonusesAdapter

/**
 * Bonus history, page by page; pull-to-refresh reloads the first page and is also the progress.
 * Its children are declared inside it in activity_bonuses.
 */
class BonusViewImpl @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), IBonusView {

    private val toolbar: Toolbar by bind(R.id.bonusesToolbar)
    private val refresh: SwipeRefreshLayout by bind(R.id.bonusesRefresh)
    private val recycler: RecyclerView by bind(R.id.bonusesRecycler)
    private val message: TextView by bind(R.id.bonusesMessage)

    /**
     * The adapter's items also decide isNeedLoadFirstItem.
     */
    private val adapter = BonusesAdapter()
    /**
     * Null until the owner registers it. A request made before that does nothing.
     */
    private var requestFirstItems: ((Int, Boolean, Boolean) -> Unit)? = null
    private var requestMoreItems: ((Int, String) -> Unit)? = null

    override fun onFinishInflate() {
        super.onFinishInflate()
        toolbar.setNavigationOnClickListener { (context as Activity).onBackPressed() }
        recycler.layoutManager = LinearLayoutManager(context)
        recycler.adapter = adapter
        // Paging stays off until a first page arrives.
        adapter.showLoading = false
        // Asks for visibleThreshold more items after the last shown item's id. With no last item,
        // nothing is requested.
        adapter.loadMore = { last -> last?.let { requestMoreItems?.invoke(adapter.visibleThreshold, it.id) } }
        // A pull reloads without the cache and without extra progress, since the spinner is
        // already showing.
        refresh.setOnRefreshListener { updateItems(false, false) }
    }

    override fun showErrorView() {
        hideProgress()
        // Paging is switched off along with the spinner, so no more pages are requested after the
        // error.
        adapter.showLoading = false
        message.setText(R.string.error_loading_bonuses)
        message.visible()
    }

    override fun updateItems(showProgress: Boolean, loadCache: Boolean) {
        // Paging stays off while the first page is being requested.
        adapter.showLoading = false
        requestFirstItems?.invoke(adapter.visibleThreshold, loadCache, showProgress)
    }

    override fun updateFirstItem(result: ClientBonusesResponse?) {
        hideProgress()
        // A null result or a missing list counts as empty.
        val items = result?.data?.reports.orEmpty()
        adapter.updateItems(items)
        // More pages are asked for only after a full first page.
        adapter.showLoading = items.size >= adapter.visibleThreshold
        // The text is reset each time, replacing an earlier error message. It shows only when
        // there are no items.
        message.setText(R.string.bonuses_empty)
        message.setVisible(items.isEmpty())
    }

    override fun updateMoreItems(result: ClientBonusesResponse?) {
        // Appends the page. Paging state is left as it is.
        adapter.addItems(result?.data?.reports)
    }

    override fun initFirstItemListener(requestFirstItems: (limit: Int, loadCache: Boolean, withProgress: Boolean) -> Unit) {
        this.requestFirstItems = requestFirstItems
    }

    override fun initMoreItemsListener(requestMoreItems: (limit: Int, lastId: String) -> Unit) {
        this.requestMoreItems = requestMoreItems
    }

    /**
     * True while nothing is loaded, so a screen that only shows an error still counts as needing
     * its first page.
     */
    override fun isNeedLoadFirstItem() = adapter.items.isEmpty()

    override fun showProgress() {
        refresh.isRefreshing = true
    }

    override fun hideProgress() {
        refresh.isRefreshing = false
    }
}
