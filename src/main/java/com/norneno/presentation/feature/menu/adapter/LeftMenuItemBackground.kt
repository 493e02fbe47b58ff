/*
 * Builds the background drawable for left menu rows from two theme colors: the selected color for
 * pressed or activated rows, and the base color otherwise. On Lollipop and later, the static
 * states sit under a ripple in the selected color. Earlier versions get a plain state list that
 * has its own pressed state instead. Each call returns new drawable objects, so every row gets its
 * own state.
 */
package com.norneno.presentation.feature.menu.adapter

import android.annotation.TargetApi
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.RippleDrawable
import android.graphics.drawable.StateListDrawable
import android.os.Build
import android.support.annotation.ColorInt

import com.norneno.R
import com.norneno.extension.getColorCompatAttr

object LeftMenuItemBackground {

    fun create(context: Context): Drawable {

        // Both colors come from the theme attributes of the given context, so the result follows
        // that context's theme.
        val backgroundSelectedColor = context.getColorCompatAttr(
                R.attr.colorBackgroundSelected)
        val backgroundColor = context.getColorCompatAttr(
                R.attr.colorBackground)

        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getRippleDrawable(backgroundSelectedColor, backgroundColor)
        } else {
            getListDrawable(backgroundSelectedColor, backgroundColor)
        }
    }

    /**
     * A state list uses the first entry whose states match, so the empty state set must come last
     * as the fallback; if it were added first, it would hide the pressed and activated states.
     */
    private fun getListDrawable(@ColorInt backgroundSelectedColor: Int,
                                @ColorInt backgroundColor: Int): Drawable {
        //
        // статические состояния кнопки
        //
        val backgroundDrawable = StateListDrawable()

        //
        //  1. нажатое состояние
        //
        backgroundDrawable.addState(
                intArrayOf(android.R.attr.state_pressed),
                ColorDrawable(backgroundSelectedColor))

        //
        //  2. отмеченное состояние
        //
        backgroundDrawable.addState(
                intArrayOf(android.R.attr.state_activated),
                ColorDrawable(backgroundSelectedColor))

        //
        //  3. фоновое (базовое) состояние кнопки
        //
        backgroundDrawable.addState(
                IntArray(0),
                ColorDrawable(backgroundColor))

        return backgroundDrawable
    }

    /**
     * Press feedback here comes from the ripple, so its content list carries only the activated
     * and base states; with a null mask, the ripple is clipped to those content layers.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private fun getRippleDrawable(@ColorInt backgroundSelectedColor: Int,
                                  @ColorInt backgroundColor: Int): Drawable {

        //
        // Цвет ощущения Material при нажатии на кнопку
        //
        val pressedColor = ColorStateList(
                arrayOf(IntArray(0)),
                intArrayOf(backgroundSelectedColor))

        //
        // статические состояния кнопки
        //
        val rippleContentDrawable = getRippleContentDrawable(backgroundSelectedColor,
                backgroundColor)

        //
        // цветная заливка становится поверх содержимого при нажатии
        //
        return RippleDrawable(pressedColor, rippleContentDrawable, null)
    }

    /**
     * Same order rule as getListDrawable: activated comes before the empty fallback.
     */
    private fun getRippleContentDrawable(@ColorInt backgroundSelectedColor: Int,
                                         @ColorInt backgroundColor: Int): Drawable {

        //
        // статические состояния кнопки
        //
        val backgroundDrawable = StateListDrawable()

        //
        //  2. отмеченное состояние
        //
        backgroundDrawable.addState(
                intArrayOf(android.R.attr.state_activated),
                ColorDrawable(backgroundSelectedColor))

        //
        //  3. фоновое (базовое) состояние кнопки
        //
        backgroundDrawable.addState(
                IntArray(0),
                ColorDrawable(backgroundColor))

        return backgroundDrawable

    }
}
