/*
 * Supplies an accent color fitted to the light or dark theme and tints drawables with it.
 * getThemeAccentColor parses the hex color stored in SettingsPref and falls back to the main_color
 * resource if parsing throws. It inverts a dark accent when the theme is dark and caches the
 * result. clearColor empties the cache so the next call recomputes.
 */
package com.norneno.presentation.utils

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.support.annotation.ColorInt
import android.support.annotation.DrawableRes
import android.support.v4.content.ContextCompat
import android.support.v4.graphics.ColorUtils
import com.norneno.R
import com.norneno.data.pref.SettingsPref
import com.norneno.data.pref.ThemePref
import com.norneno.extension.getAccentColor
import com.norneno.extension.getColorCompat

object ThemeUtils {

    /**
     * Zero marks an empty cache, so a computed color of exactly 0 would be recomputed on every
     * call.
     */
    private var colorAccents: Int = 0

    fun getThemeAccentColor(context: Context): Int {
        if (colorAccents == 0) {
            colorAccents = try {
                Color.parseColor("#${SettingsPref.colorAccent}")
            } catch (e: Exception) {
                context.getColorCompat(R.color.main_color)
            }

            if (needChangeThemeColor(colorAccents)) {
                colorAccents = invertColor(colorAccents)
            }
        }
        return colorAccents
    }

    fun clearColor() {
        colorAccents = 0
    }

    fun invertColorIfNeed(@ColorInt color: Int): Int {
        // Keeps a color whose darkness matches the theme and inverts one that does not, for
        // example a dark color on a light theme.
        return if (sameLuminanceColorTheme(color)) color else invertColor(color)
    }

    private fun sameLuminanceColorTheme(@ColorInt themeColor: Int): Boolean {
        val isDarkTheme = ThemePref.isDarkTheme
        val isDarkColor = isColorDark(themeColor)
        return isDarkTheme && isDarkColor || !isDarkTheme && !isDarkColor
    }

    private fun needChangeThemeColor(@ColorInt colorAccents: Int): Boolean {
        // On a light theme the stored accent is never inverted, even when it is very dark.
        if (!ThemePref.isDarkTheme) {
            return false
        }
        val isDarkColor = isColorDark(colorAccents)
        return isDarkColor
    }

    fun getThemeAccentDrawable(context: Context, @DrawableRes id: Int): Drawable? {
        val icon = ContextCompat.getDrawable(context, id)
        icon?.setColorFilter(context.getAccentColor(), PorterDuff.Mode.MULTIPLY)
        return icon
    }

    private fun isColorDark(@ColorInt color: Int): Boolean {
        // A color counts as dark when its relative luminance is below 0.1 on the 0 to 1 scale.
        return ColorUtils.calculateLuminance(color) < 0.1
    }

    // Inverts the RGB channels, keeping alpha
    private fun invertColor(@ColorInt color: Int): Int {
        // For example, 0xFF202020 becomes 0xFFDFDFDF.
        return color xor 0xFFFFFF
    }
}
