/*
 * Detects the soft keyboard opening or closing by watching how the window's visible height changes
 * on each global layout pass. The listener is registered on the decor view when it is created. It
 * is then returned so the caller can pass it to removeOnKeyboardListener later.
 */
package com.norneno.extension

import android.app.Activity
import android.graphics.Rect
import android.view.ViewTreeObserver.OnGlobalLayoutListener

fun Activity.onKeyboardListener(keyboardTrigger: (Boolean) -> Unit): OnGlobalLayoutListener {
    val listener = object : OnGlobalLayoutListener {
        private val windowVisibleDisplayFrame = Rect()
        private var lastVisibleDecorViewHeight = 0

        override fun onGlobalLayout() {
            window.decorView.getWindowVisibleDisplayFrame(windowVisibleDisplayFrame)

            val visibleDecorViewHeight = windowVisibleDisplayFrame.height()
            // The first pass only records a height. A drop of more than 150 px, such as 1800 to
            // 1000, reports true, and a rise of more than 150 px reports false. Smaller changes
            // report nothing.
            if (lastVisibleDecorViewHeight != 0) {
                if (lastVisibleDecorViewHeight > visibleDecorViewHeight + MIN_KEYBOARD_HEIGHT_PX) {
                    keyboardTrigger.invoke(true)
                } else if (lastVisibleDecorViewHeight + MIN_KEYBOARD_HEIGHT_PX < visibleDecorViewHeight) {
                    keyboardTrigger.invoke(false)
                }
            }
            lastVisibleDecorViewHeight = visibleDecorViewHeight
        }
    }
    window.decorView.viewTreeObserver.addOnGlobalLayoutListener(listener)
    return listener
}

fun Activity.removeOnKeyboardListener(listener: OnGlobalLayoutListener) {
    window.decorView.viewTreeObserver.removeOnGlobalLayoutListener(listener)
}

private const val MIN_KEYBOARD_HEIGHT_PX = 150
