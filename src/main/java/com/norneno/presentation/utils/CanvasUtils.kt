package com.norneno.presentation.utils

import android.graphics.Path
import android.graphics.RectF

object CanvasUtils {

    /**
     * The rectangle with only the flagged corners (top left, top right, bottom right, bottom
     * left) rounded by rx, ry.
     */
    fun getRoundedRectPath(rect: RectF, rx: Float, ry: Float,
                           tl: Boolean, tr: Boolean, br: Boolean, bl: Boolean): Path {
        val path = Path()
        val radii = floatArrayOf(
                if (tl) rx else 0f, if (tl) ry else 0f,
                if (tr) rx else 0f, if (tr) ry else 0f,
                if (br) rx else 0f, if (br) ry else 0f,
                if (bl) rx else 0f, if (bl) ry else 0f)
        path.addRoundRect(rect, radii, Path.Direction.CW)
        return path
    }
}
