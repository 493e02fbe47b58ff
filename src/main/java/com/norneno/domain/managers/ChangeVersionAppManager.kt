package com.norneno.domain.managers

import android.content.Context
import android.preference.PreferenceManager
import com.norneno.domain.controller.IController

/**
 * Name of the preferences file the pref objects use.
 */
const val PREFS_NAME = "norneno_prefs"

class ChangeVersionAppManager(private val controller: IController) {

    /**
     * Versions before the named preferences file kept their values in the default preferences:
     * they are moved over once, without overwriting a value already saved in the new file.
     */
    @Suppress("DEPRECATION")
    fun checkMigratePrefs(context: Context) {
        val old = PreferenceManager.getDefaultSharedPreferences(context)
        if (old.all.isEmpty()) return
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val editor = prefs.edit()
        for ((key, value) in old.all) {
            if (prefs.contains(key)) continue
            when (value) {
                is String -> editor.putString(key, value)
                is Int -> editor.putInt(key, value)
                is Long -> editor.putLong(key, value)
                is Float -> editor.putFloat(key, value)
                is Boolean -> editor.putBoolean(key, value)
                is Set<*> -> editor.putStringSet(key, value.filterIsInstance<String>().toSet())
            }
        }
        editor.commit()
        old.edit().clear().commit()
    }

    /**
     * Cached responses were read with the old version's models: after an update they are dropped,
     * so every screen loads fresh data.
     */
    fun run(oldAppVersion: Int, apiChanged: Boolean) {
        if (oldAppVersion != 0 || apiChanged) controller.clearCache(true)
    }
}
