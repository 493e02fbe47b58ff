package com.norneno.presentation.base.view

import android.content.Context
import android.graphics.PorterDuff
import android.support.annotation.ColorInt
import android.support.v7.widget.AppCompatImageView
import android.util.AttributeSet
import com.norneno.R
import com.norneno.extension.getAccentColor
import com.norneno.extension.getColorCompat
import com.norneno.extension.getColorCompatAttr

/**
 * Images are tinted with the theme icon color by default
 */

open class BaseImageView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    private val greyColor by lazy { context.getColorCompatAttr(R.attr.colorIcon) }

    init {
        //BaseImageView has default icon color - colorIcon
        //This code check that style pass color to BaseImageView, if pass use it color.
        //If style attribute has no value - apply greyColor.
        //The color_accent resource is replaced with the current accent color.

        val baseImageViewColor = when(attrs) {
            null -> greyColor
            else -> {
                // Index 0 is the first attribute of R.styleable.BaseImageView. If the style leaves
                // it unset, getColor falls back to greyColor.
                val typed = context.theme.obtainStyledAttributes(attrs, R.styleable.BaseImageView, 0, 0)
                try {
                    typed.getColor(0, greyColor).let {
                        // The check compares resolved colour values, so any colour equal to
                        // color_accent's value is also swapped for the accent colour.
                        if (it == context.getColorCompat(R.color.color_accent)) context.getAccentColor()
                        else it
                    }
                } finally {
                    // Recycling in finally returns the TypedArray even if getColor or the accent
                    // lookup throws.
                    typed.recycle()
                }
            }
        }

        setImageColor(baseImageViewColor)
    }

    fun setImageColor(@ColorInt color: Int) {
        // MULTIPLY keeps the image's alpha and dark areas. White pixels take the full tint, and
        // black stays black.
        setColorFilter(color, PorterDuff.Mode.MULTIPLY)
    }

    fun setImageColor(@ColorInt color: Int, mode: PorterDuff.Mode) {
        setColorFilter(color, mode)
    }
}
