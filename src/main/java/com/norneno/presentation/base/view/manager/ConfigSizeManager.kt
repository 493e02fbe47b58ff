/*
 * Sets a view's width from the app's current orientation: full width in portrait, otherwise the
 * screen width divided by 1.5, so 1920 px becomes 1280 px.
 */
package com.norneno.presentation.base.view.manager

import android.content.res.Configuration
import android.view.View
import android.view.WindowManager
import com.norneno.domain.Globals
import com.norneno.extension.getScreenWidthPx
import com.norneno.extension.updateWidth

object ConfigSizeManager {

    fun setOrientationConfig(view: View) {
        if (Globals.instance.resources.configuration.orientation != Configuration.ORIENTATION_PORTRAIT) {
            view.updateWidth((Globals.instance.getScreenWidthPx() / 1.5).toInt())
        } else {
            view.updateWidth(WindowManager.LayoutParams.MATCH_PARENT)
        }
    }
}
