/*
 * Adapts a plain function to the swipe-to-refresh listener, calling it on each refresh.
 */
package com.norneno.presentation.feature.locations.view

import android.support.v4.widget.SwipeRefreshLayout

internal class LocationViewRefreshListener(private val function: () -> Unit) : SwipeRefreshLayout.OnRefreshListener {
    override fun onRefresh() = function.invoke()
}
