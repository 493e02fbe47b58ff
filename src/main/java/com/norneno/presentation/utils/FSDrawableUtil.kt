/*
 * Each call builds a new drawable from theme attributes read through the given context, so the
 * same call gives different colours under different themes.
 */
package com.norneno.presentation.utils

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import com.norneno.R
import com.norneno.extension.dpToPx
import com.norneno.extension.getColorCompatAttr

/**
 * Backgrounds drawn in the current theme's colours.
 */
object FSDrawableUtil {

    fun getDialogBackground(context: Context): Drawable = GradientDrawable().apply {
        setColor(context.getColorCompatAttr(R.attr.colorBackground))
        cornerRadius = context.resources.getDimension(R.dimen.main_radius)
    }

    /**
     * Transparent, and the selected-row colour while pressed.
     */
    fun getSelectedBackground(context: Context, radius: Float): Drawable = StateListDrawable().apply {
        // The pressed state is added first because a StateListDrawable uses the first state that
        // matches. The empty state set matches everything, so it must come last.
        addState(intArrayOf(android.R.attr.state_pressed), GradientDrawable().apply {
            setColor(context.getColorCompatAttr(R.attr.colorBackgroundSelected))
            cornerRadius = radius
        })
        addState(intArrayOf(), GradientDrawable().apply { setColor(Color.TRANSPARENT) })
    }

    fun getCircleShadowBackground(context: Context): Drawable = GradientDrawable().apply {
        shape = GradientDrawable.OVAL
        setColor(context.getColorCompatAttr(R.attr.colorBackground))
        // Draws a 1 dp ring in the shadow colour around the filled oval.
        setStroke(context.dpToPx(1), context.getColorCompatAttr(R.attr.colorShadow))
    }
}
