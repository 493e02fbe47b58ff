/*
 * Callback with the current scale, the step factor and the focal point.
 */
package com.norneno.presentation.base.view.photoview

interface OnScaleChangedListener {

    fun onScaleChange(currentScale: Float, scaleFactor: Float, focusX: Float, focusY: Float)
}
