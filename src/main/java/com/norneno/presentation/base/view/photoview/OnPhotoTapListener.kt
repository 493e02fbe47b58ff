/*
 * Callback for a tap on the photo, with view and x, y.
 */
package com.norneno.presentation.base.view.photoview

import android.widget.ImageView

interface OnPhotoTapListener {

    fun onPhotoTap(view: ImageView, x: Float, y: Float)
}
