/*
 * Callback with the x and y change of each drag step.
 */
package com.norneno.presentation.base.view.photoview

interface OnViewDragListener {
    fun onDrag(dx: Float, dy: Float)
}
