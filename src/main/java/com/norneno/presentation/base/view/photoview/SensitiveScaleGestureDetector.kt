/*
 * Turns a stream of MotionEvents into pinch-scale callbacks. For each event, the focal point is
 * the mean position of the pointers that stay down, and the span is twice their mean distance from
 * that point on each axis, combined as a diagonal. A scale begins once the span is nonzero and
 * onScaleBegin accepts it. It ends on up, cancel, down, a zero span or any pointer being added or
 * removed. In between, onScale receives each MOVE, and scaleFactor compares the current span with
 * the last span the listener consumed.
 */
package com.norneno.presentation.base.view.photoview

import android.content.Context
import android.util.Log
import android.view.MotionEvent

class SensitiveScaleGestureDetector(private val mContext: Context, private val mListener: OnScaleGestureListener) {

    /**
     * The current spans hold the latest MOVE or pointer change. The previous spans hold the last
     * values that onScale consumed or that a pointer change reset.
     */
    var currentSpanX: Float = 0.toFloat()
        private set
    var currentSpanY: Float = 0.toFloat()
        private set
    var previousSpanX: Float = 0.toFloat()
        private set
    var previousSpanY: Float = 0.toFloat()
        private set
    var focusX: Float = 0.toFloat()
        private set
    var focusY: Float = 0.toFloat()
        private set
    var currentSpan: Float = 0.toFloat()
        private set
    var previousSpan: Float = 0.toFloat()
        private set
    var eventTime: Long = 0
        private set
    /**
     * Time at which the previous spans were taken, used by timeDelta.
     */
    private var mPrevTime: Long = 0
    var isInProgress: Boolean = false
        private set

    val scaleFactor: Float
        get() {
            // A previous span of 100 and a current span of 150 give 1.5. A previous span of zero
            // gives 1, so there is no division by zero.
            return if (previousSpan > 0) currentSpan / previousSpan else 1f
        }

    val timeDelta: Long
        get() = eventTime - mPrevTime


    interface OnScaleGestureListener {

        fun onScale(detector: SensitiveScaleGestureDetector): Boolean

        fun onScaleBegin(detector: SensitiveScaleGestureDetector): Boolean

        fun onScaleEnd(detector: SensitiveScaleGestureDetector)
    }

    /**
     * Accepts every begin but returns false from onScale, so the previous spans do not advance and
     * scaleFactor stays measured from the last pointer change.
     */
    class SimpleOnScaleGestureListener : OnScaleGestureListener {

        override fun onScale(detector: SensitiveScaleGestureDetector): Boolean {
            return false
        }

        override fun onScaleBegin(detector: SensitiveScaleGestureDetector): Boolean {
            return true
        }

        override fun onScaleEnd(detector: SensitiveScaleGestureDetector) {

        }
    }

    fun onTouchEvent(event: MotionEvent): Boolean {

        val action = event.actionMasked
        eventTime = event.eventTime
        val streamComplete = (action == MotionEvent.ACTION_UP
                || action == MotionEvent.ACTION_CANCEL)

        if (action == MotionEvent.ACTION_DOWN || streamComplete) {
            // a new gesture or the end of the current one finishes any running scale
            if (this.isInProgress) {
                mListener.onScaleEnd(this)
                isInProgress = false
            }

            if (streamComplete) {
                // Up and cancel stop here, so they never begin a scale or update the spans.
                return true
            }
        }

        val configChange = action == MotionEvent.ACTION_POINTER_DOWN
                || action == MotionEvent.ACTION_POINTER_UP
        val pointerUp = action == MotionEvent.ACTION_POINTER_UP

        // the pointer going up is left out of the focus and span
        val skipIndex = if (pointerUp) event.actionIndex else -1
        var sumX = 0f
        var sumY = 0f
        val count = event.pointerCount
        for (i in 0 until count) {
            if (skipIndex == i) continue
            sumX += event.getX(i)
            sumY += event.getY(i)
        }
        // POINTER_UP always comes with at least two pointers, so div is at least 1.
        val div = if (pointerUp) count - 1 else count
        val focusX = sumX / div
        val focusY = sumY / div

        var devSumX = 0f
        var devSumY = 0f
        for (i in 0 until count) {
            if (skipIndex == i) continue

            // average distance of the pointers from the focal point
            devSumX += Math.abs(event.getX(i) - focusX)
            devSumY += Math.abs(event.getY(i) - focusY)
        }

        // Two pointers at x 0 and 100 give a focus of 50 and a deviation sum of 100; 100 / 2 * 2 =
        // 100, which equals their distance apart.
        val spanX = devSumX / div * 2
        val spanY = devSumY / div * 2
        val spanXY = Math.sqrt((spanX * spanX + spanY * spanY).toDouble()).toFloat()

        Log.i("scaleGestureDetector", "" + spanXY)

        // A zero span, which a single pointer gives, or a pointer change ends the running scale.
        // After a pointer change, the scale may restart below with the new set of pointers.
        if (this.isInProgress && (spanXY == 0f || configChange)) {
            mListener.onScaleEnd(this)
            isInProgress = false
        }

        // Current and previous values are made equal, so the first scaleFactor after a pointer
        // change is 1 rather than a jump caused by the old pointer set.
        if (configChange) {
            currentSpanX = spanX
            previousSpanX = currentSpanX
            currentSpanY = spanY
            previousSpanY = currentSpanY
            currentSpan = spanXY
            previousSpan = currentSpan
            mPrevTime = eventTime
        }

        // The focus is stored before onScaleBegin so the listener can read it. If the listener
        // refuses, the next event with a nonzero span asks again.
        if (!this.isInProgress && spanXY != 0f) {
            this.focusX = focusX
            this.focusY = focusY
            this.isInProgress = mListener.onScaleBegin(this)
        }

        if (action == MotionEvent.ACTION_MOVE) {
            currentSpanX = spanX
            currentSpanY = spanY
            currentSpan = spanXY
            this.focusX = focusX
            this.focusY = focusY

            // While onScale returns false the previous span stays fixed, so scaleFactor keeps
            // accumulating against it until a call returns true.
            var updatePrev = true

            if (this.isInProgress) {
                updatePrev = mListener.onScale(this)
            }

            if (updatePrev) {
                previousSpanX = currentSpanX
                previousSpanY = currentSpanY
                previousSpan = currentSpan
                mPrevTime = eventTime
            }
        }
        // Every event is reported as consumed.
        return true
    }
}
