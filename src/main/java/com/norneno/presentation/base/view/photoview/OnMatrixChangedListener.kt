/*
 * Callback that receives a RectF when a matrix changes.
 */
package com.norneno.presentation.base.view.photoview

import android.graphics.RectF

interface OnMatrixChangedListener {

    fun onMatrixChanged(rect: RectF)
}
