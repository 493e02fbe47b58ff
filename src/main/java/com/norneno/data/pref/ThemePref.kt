package com.norneno.data.pref

import com.norneno.R
import com.norneno.domain.Globals

/**
 * Renaming this key loses any theme id already saved under it.
 */
private val KEY_THEME_ID = "KEY_ID"

object ThemePref {

    var themeId: Int by IntPrefValue(KEY_THEME_ID, prefs, R.style.LightTheme)

    val isDarkTheme: Boolean get() = themeId == R.style.DarkTheme

    /**
     * The map's style for the theme (Google Maps style JSON); the light theme keeps the map's own.
     */
    fun getMapThemeJson(): String =
            if (isDarkTheme) Globals.instance.resources.openRawResource(R.raw.map_style_dark).bufferedReader().use { it.readText() }
            else "[]"
}
