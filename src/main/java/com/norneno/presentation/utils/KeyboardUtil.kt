/*
 * A single layout listener on the decor view does the work. enable adds it, disable removes it,
 * and disable also sets the bottom padding back to 0.
 */
package com.norneno.presentation.utils

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver

/**
 * Keeps the content view above the soft keyboard: while enabled, the view's bottom padding
 * follows the height the keyboard covers.
 */
class KeyboardUtil(activity: Activity, private val contentView: View) {

    private val decorView: View = activity.window.decorView

    private val listener = ViewTreeObserver.OnGlobalLayoutListener {
        val visible = Rect()
        decorView.getWindowVisibleDisplayFrame(visible)
        // A 2000 px root with the visible frame ending at 1200 gives 800 px of padding.
        val covered = decorView.rootView.height - visible.bottom
        // Skipping equal values avoids calling setPadding, and the extra layout it causes, on
        // every pass.
        if (contentView.paddingBottom != covered) {
            contentView.setPadding(contentView.paddingLeft, contentView.paddingTop, contentView.paddingRight, covered)
        }
    }

    fun enable() {
        decorView.viewTreeObserver.addOnGlobalLayoutListener(listener)
    }

    fun disable() {
        decorView.viewTreeObserver.removeOnGlobalLayoutListener(listener)
        contentView.setPadding(contentView.paddingLeft, contentView.paddingTop, contentView.paddingRight, 0)
    }
}
