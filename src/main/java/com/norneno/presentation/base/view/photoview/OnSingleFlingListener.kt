/*
 * Callback for a fling between two events with velocities, returning Boolean.
 */
package com.norneno.presentation.base.view.photoview

import android.view.MotionEvent

interface OnSingleFlingListener {

    fun onFling(e1: MotionEvent, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean
}
