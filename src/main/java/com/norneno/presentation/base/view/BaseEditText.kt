/*
 * Edit text that tints its cursor with the current accent color during construction, so every
 * instance gets it without further calls.
 */
package com.norneno.presentation.base.view

import android.content.Context
import android.support.v7.widget.AppCompatEditText
import android.util.AttributeSet
import com.norneno.domain.managers.CrashlyticsManager
import com.norneno.extension.getAccentColor

class BaseEditText @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
) : AppCompatEditText(context, attrs) {

    init {
        setCursorDrawableColor(context.getAccentColor())
    }

    private fun setCursorDrawableColor(color: Int) {
        try {
            EditTextTint.applyColor(this, color)
        } catch (e: Exception) {
            // A failure while tinting is logged here, so it never stops the view from being
            // created.
            CrashlyticsManager.logThrowable(e)
        }
    }
}
