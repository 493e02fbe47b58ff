package com.norneno.presentation.base.view.layoutManager

import android.content.Context
import android.support.v7.widget.StaggeredGridLayoutManager

/**
 * The vertical staggered grid of the paged lists (history, notifications, offers).
 */
class FSStaggeredGridLayoutManager(context: Context, spanCount: Int) :
        StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL)
