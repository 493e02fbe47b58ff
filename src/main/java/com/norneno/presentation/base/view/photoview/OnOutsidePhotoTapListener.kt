/*
 * Callback for a tap outside the photo, given the ImageView.
 */
package com.norneno.presentation.base.view.photoview

import android.widget.ImageView

interface OnOutsidePhotoTapListener {

    fun onOutsidePhotoTap(imageView: ImageView)
}
