package com.norneno.presentation.base.view.layoutManager

import android.content.Context
import android.support.v7.widget.StaggeredGridLayoutManager
import com.norneno.extension.getListSpanCount

/**
 * The vertical staggered grid of the paged lists (history, notifications, offers): as many
 * columns as cards fit the screen's width, at least spanCount.
 */
class FSStaggeredGridLayoutManager(private val context: Context, private val minSpanCount: Int) :
        StaggeredGridLayoutManager(Math.max(minSpanCount, context.getListSpanCount()), StaggeredGridLayoutManager.VERTICAL) {

    fun updateSpanCount() {
        spanCount = Math.max(minSpanCount, context.getListSpanCount())
    }
}
