/*
 * Text view that can lock its text color to the accent. A styleable int, read from layout
 * attributes or from a text appearance, sets state. While state is PRIMARY, both setTextColor
 * overrides replace any requested color with the accent. A disabled view is drawn at 40% alpha.
 */
package com.norneno.presentation.base.view

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.support.v7.widget.AppCompatTextView
import android.util.AttributeSet
import com.norneno.R
import com.norneno.extension.getAccentColor
import com.norneno.extension.getColorCompat

open class BaseTextView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    /**
     * Property initializers run after the superclass constructor, so this is still null while
     * AppCompatTextView sets its colors. In that phase the overrides pass colors through
     * unchanged.
     */
    private var state: ColorState? = null

    init {
        state = when (attrs) {
            null -> ColorState.NONE
            else -> {
                context.theme.obtainStyledAttributes(attrs, R.styleable.BaseTextView, 0, 0).apply {
                    state = when (getInt(0, -1)) {
                        0 -> ColorState.PRIMARY
                        else -> ColorState.NONE
                    }
                }.recycle()

                state
            }
        }

        if (state == ColorState.PRIMARY) {
            setTextColor(context.getAccentColor())
        }

        // In the layout editor, NONE views show main_color. PRIMARY views still show the accent
        // because setTextColor swaps the color back.
        if (isInEditMode) {
            setTextColor(context.getColorCompat(R.color.main_color))
        }
    }

    override fun setTextAppearance(resId: Int) {
        setTextAppearance(context, resId)
    }

    override fun setTextAppearance(context: Context, resId: Int) {
        val typedArray = context.obtainStyledAttributes(resId, R.styleable.BaseTextView)
        state = when (typedArray.getInt(0, -1)) {
            0 -> ColorState.PRIMARY
            else -> ColorState.NONE
        }
        typedArray.recycle()

        // Re-sends the current default color through the override, so a newly set PRIMARY takes
        // effect even when the appearance defines no color.
        setTextColor(textColors?.defaultColor ?: Color.BLACK)
        super.setTextAppearance(context, resId)
    }

    /**
     * Final, so subclasses cannot bypass the accent lock.
     */
    final override fun setTextColor(color: Int) {
        super.setTextColor(state?.let {
            when (it) {
                ColorState.PRIMARY -> context.getAccentColor()
                else -> color
            }
        }
                ?: color)
    }

    final override fun setTextColor(colors: ColorStateList?) {
        state?.let {
            when (it) {
                ColorState.PRIMARY -> {
                    // The whole list collapses to one accent color, so any per-state variants in
                    // colors are dropped.
                    super.setTextColor(ColorStateList.valueOf(context.getAccentColor()))
                    return
                }
                ColorState.NONE -> Unit
            }
        }
        super.setTextColor(colors)
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        alpha = if (enabled) 1.0f else 0.4f
    }

    enum class ColorState {
        PRIMARY, NONE
    }
}
