/*
 * Adapts a Kotlin lambda to SwipeRefreshLayout's refresh listener and calls it on each pull.
 */
package com.norneno.presentation.feature.main.view

import android.support.v4.widget.SwipeRefreshLayout

internal class MainViewImplRefreshListener(private val function: () -> Unit)
    : SwipeRefreshLayout.OnRefreshListener {

    override fun onRefresh() {
        function.invoke()
    }
}
