/*
 * Checks what the Application sets up at startup under Robolectric, and how preference migration
 * treats keys that already exist in the new store.
 */
package com.norneno.domain

import android.content.Context
import android.preference.PreferenceManager
import com.norneno.data.pref.SettingsPref
import com.norneno.domain.managers.PREFS_NAME
import com.norneno.domain.utility.DomainUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class GlobalsTest {

    @Test
    fun startsFromTheManifestInjectedAndMigrated() {
        val app = RuntimeEnvironment.getApplication()
        // Globals.instance is the very application object Robolectric built from the manifest.
        assertSame(Globals.instance, app)
        assertNotNull((app as Globals).changeVersionManager)
        assertNotNull(app.updateDataService)
        assertEquals(DomainUtils.getCurrentAppVersionCode(app), SettingsPref.getSavedAppVersion())
        // Startup has stored the current app version code and API version 16.
        assertEquals(16, SettingsPref.getSavedApiVersion())
    }

    @Suppress("DEPRECATION")
    @Test
    fun oldDefaultPreferencesMoveWithoutOverwriting() {
        val app = RuntimeEnvironment.getApplication() as Globals
        val prefs = app.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        // "kept" is in both stores and "moved" only in the old default store. Migration must keep
        // the new value, copy the missing key and remove it from the defaults.
        prefs.edit().putString("kept", "new").commit()
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("kept", "old").putInt("moved", 7).commit()

        app.changeVersionManager.checkMigratePrefs(app)

        assertEquals("new", prefs.getString("kept", null))
        assertEquals(7, prefs.getInt("moved", 0))
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).contains("moved"))
    }
}
