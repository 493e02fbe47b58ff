/*
 * Posts a runnable to a view after 1000 / 60 = 16 ms.
 */
package com.norneno.presentation.base.view.photoview

import android.view.View

object Compat {

    private var SIXTY_FPS_INTERVAL = 1000 / 60

    fun postOnAnimation(view: View, runnable: Runnable) {
        view.postDelayed(runnable, SIXTY_FPS_INTERVAL.toLong())
    }
}
