/*
 * On ACTION_DOWN it stops its parent from intercepting and disables the nearest
 * SwipeRefreshLayout. On ACTION_UP or ACTION_CANCEL it restores both. Each event is then handed to
 * the map unchanged.
 */
package com.norneno.presentation.base.view

import android.content.Context
import android.support.v4.widget.SwipeRefreshLayout
import android.util.AttributeSet
import android.view.MotionEvent
import com.google.android.gms.maps.MapView

/**
 * The search checks the direct parent and then three more ancestors, four levels in all.
 */
private const val SWIPE_LAYOUT_DEEP_LEVEL = 4

/**
 * A map inside a scrolling, refreshable screen: while a finger is on the map, neither the
 * scrolling parents nor the swipe-to-refresh layout take the gesture.
 */
class NestedMapView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
) : MapView(context, attrs) {

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                parent?.requestDisallowInterceptTouchEvent(true)
                findSwipeLayout()?.isEnabled = false
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                parent?.requestDisallowInterceptTouchEvent(false)
                findSwipeLayout()?.isEnabled = true
            }
        }
        // super always runs, so the map receives every event, including the down and up events
        // handled above.
        return super.dispatchTouchEvent(ev)
    }

    private fun findSwipeLayout(): SwipeRefreshLayout? {
        var view = parent
        repeat(SWIPE_LAYOUT_DEEP_LEVEL) {
            if (view is SwipeRefreshLayout) return view as SwipeRefreshLayout
            view = view?.parent
        }
        return null
    }
}
