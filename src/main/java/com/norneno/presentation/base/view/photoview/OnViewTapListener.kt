/*
 * Callback for a tap on the view with x and y.
 */
package com.norneno.presentation.base.view.photoview

import android.view.View

interface OnViewTapListener {

    fun onViewTap(view: View, x: Float, y: Float)
}
