package com.norneno.presentation.base.adapter.loading

import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar

private const val VIEW_TYPE_LOADING = Int.MAX_VALUE

/**
 * A list that pages: while showLoading is on, a loading row follows the items, and binding it
 * asks loadMore for the page after the last item. A page shorter than visibleThreshold is the
 * last one and turns the loading row off.
 */
abstract class LoadingRecyclerAdapter<T, VH : RecyclerView.ViewHolder> : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val itemList = mutableListOf<T>()
    val items: List<T> get() = itemList

    /**
     * The page size the screens request.
     */
    var visibleThreshold = 20

    var showLoading = true
        @JvmName("changeShowLoading") set(value) {
            if (field != value) {
                field = value
                notifyDataSetChanged()
            }
        }

    var loadMore: ((T?) -> Unit)? = null
        @JvmName("changeLoadMore") set

    private var loadingMore = false

    fun setShowLoading(showLoading: Boolean) {
        this.showLoading = showLoading
    }

    fun setLoadMore(loadMore: (T?) -> Unit) {
        this.loadMore = loadMore
    }

    abstract fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): VH

    abstract fun onBindItemViewHolder(holder: VH, position: Int)

    /**
     * Rows before the loading row.
     */
    open fun getItemLoadingCount(): Int = itemList.size

    open fun getItemLoadingViewType(position: Int): Int = 0

    fun getItem(position: Int): T = itemList[position]

    /**
     * A null page adds nothing and, being short, ends the paging.
     */
    fun addItems(newItems: List<T>?) {
        loadingMore = false
        newItems?.let { itemList.addAll(it) }
        if ((newItems?.size ?: 0) < visibleThreshold) showLoading = false
        notifyDataSetChanged()
    }

    fun updateItems(newItems: List<T>?) {
        itemList.clear()
        addItems(newItems)
    }

    fun clearItems() {
        loadingMore = false
        itemList.clear()
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = getItemLoadingCount() + if (showLoading) 1 else 0

    override fun getItemViewType(position: Int): Int =
            if (isLoadingRow(position)) VIEW_TYPE_LOADING else getItemLoadingViewType(position)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType != VIEW_TYPE_LOADING) return onCreateItemViewHolder(parent, viewType)
        val row = FrameLayout(parent.context)
        row.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        row.addView(ProgressBar(parent.context), FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        return LoadingViewHolder(row)
    }

    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (!isLoadingRow(position)) {
            onBindItemViewHolder(holder as VH, position)
        } else if (!loadingMore) {
            // One request per page: the flag is cleared when the page arrives.
            loadingMore = true
            loadMore?.invoke(itemList.lastOrNull())
        }
    }

    private fun isLoadingRow(position: Int) = showLoading && position == getItemLoadingCount()

    private class LoadingViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
