/*
 * Both the data observer, attached to the current adapter, and setEmptyView call updateEmptyView.
 * updateEmptyView swaps visibility between the list and its empty view based on the item count.
 */
package com.norneno.uikit.recyclerlist

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.View

/**
 * A RecyclerView that shows its empty view instead of itself while the adapter has no rows.
 */
class NorneNoRecyclerView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    private var emptyView: View? = null

    /**
     * Item changes and moves are not handled, since they leave the count unchanged.
     */
    private val observer = object : AdapterDataObserver() {
        override fun onChanged() = updateEmptyView()
        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) = updateEmptyView()
        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) = updateEmptyView()
    }

    fun setEmptyView(view: View) {
        emptyView = view
        updateEmptyView()
    }

    override fun setAdapter(adapter: Adapter<*>?) {
        // Detaches from the old adapter first, so a replaced adapter no longer drives this view's
        // visibility.
        this.adapter?.unregisterAdapterDataObserver(observer)
        super.setAdapter(adapter)
        adapter?.registerAdapterDataObserver(observer)
        updateEmptyView()
    }

    private fun updateEmptyView() {
        // Without an empty view, the list's visibility is left alone.
        val emptyView = emptyView ?: return
        val empty = (adapter?.itemCount ?: 0) == 0
        emptyView.visibility = if (empty) View.VISIBLE else View.GONE
        visibility = if (empty) View.GONE else View.VISIBLE
    }
}
