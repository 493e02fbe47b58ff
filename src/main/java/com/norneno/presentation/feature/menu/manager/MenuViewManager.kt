/*
 * Works out the pixel width of one menu card from the screen width, the span count and spacing. In
 * a one-column landscape layout it also shrinks the width by the horizontal image size.
 */
package com.norneno.presentation.feature.menu.manager

import android.content.res.Configuration
import com.norneno.R
import com.norneno.domain.Globals
import com.norneno.extension.getDimensionPixel
import com.norneno.extension.getMenuSpanCount
import com.norneno.extension.getScreenWidthPx

object MenuViewManager {

    fun calculateViewWidth(): Int {
        val globals = Globals.instance
        val spanCount = globals.getMenuSpanCount()
        var imageWidth = 0
        if (Configuration.ORIENTATION_LANDSCAPE == globals.resources.configuration.orientation && spanCount == 1) {
            imageWidth -= globals.resources.getDimensionPixelOffset(R.dimen.food_item_image_height_width_horizontal)
        }
        val margin = getDimensionPixel(R.dimen.spacing_big)
        // Two outer margins plus one margin between each pair of columns are taken off the screen
        // width before dividing. For example, with 1080 px, a 32 px margin and 2 spans: (1080 - 64
        // - 32) / 2 = 492.
        return (globals.getScreenWidthPx() - margin * 2 - margin * (spanCount - 1)) / spanCount + imageWidth
    }
}
