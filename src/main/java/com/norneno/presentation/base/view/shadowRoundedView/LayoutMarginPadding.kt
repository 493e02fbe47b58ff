/*
 * Stores four margins (start, end, top, bottom) and can copy them from a view's layout params when
 * those params carry margins.
 */
package com.norneno.presentation.base.view.shadowRoundedView

import android.view.ViewGroup

data class LayoutMarginPadding(
        var start: Int = 0,
        var end: Int = 0,
        var top: Int = 0,
        var bottom: Int = 0
) {

    fun saveParamsMargins(params: ViewGroup.LayoutParams?) {
        // Params without margins, null included, leave the stored values unchanged.
        if (params is ViewGroup.MarginLayoutParams) {
            start = params.marginStart
            end = params.marginEnd
            top = params.topMargin
            bottom = params.bottomMargin
        }
    }
}
