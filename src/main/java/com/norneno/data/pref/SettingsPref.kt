/*
 * Exposes the application's saved settings and flags as properties and functions over the shared
 * preferences. Regional settings are stored as one JSON object through JsonPrefValue. Their
 * derived views, such as activity field, analytics, bonuses and accent colour, are read from that
 * object on each access. The other values are plain preference entries read and written directly,
 * and apply() writes them in the background. Saving regional settings through setRegionalSettings
 * also clears the theme colour so it is recomputed. Several values have both a Kotlin property and
 * a Java-style accessor, with @JvmName keeping their JVM names apart.
 */
package com.norneno.data.pref

import com.norneno.data.dto.ActivityField
import com.norneno.data.dto.settings.AnalyticsSettings
import com.norneno.data.dto.settings.BonusesSettings
import com.norneno.data.dto.settings.RegionalSettings
import com.norneno.presentation.feature.newYear.NewYearEvent
import com.norneno.presentation.utils.ThemeUtils

/**
 * These strings are the stored preference names; changing one loses the value saved under the old
 * name.
 */
private const val KEY_REGIONAL_SETTINGS = "KEY_REGIONAL_SETTINGS"
private const val KEY_ACTION_CLICK = "KEY_ACTION_CLICK"
private const val KEY_PRE_ORDER_MODE = "KEY_PRE_ORDER_MODE"
private const val KEY_SCREENSHOT_MODE = "KEY_SCREENSHOT_MODE"
private const val KEY_SNOW_FALL = "KEY_SNOW_FALL"
private const val KEY_FORCE_UPDATE_LOCATION = "KEY_FORCE_UPDATE_LOCATION"
private const val KEY_DIALOG_SAVE_LOCATION = "KEY_DIALOG_SAVE_LOCATION"
private const val KEY_DEVICE_UUID = "KEY_DEVICE_UUID"
private const val KEY_APPLICATION_UUID = "KEY_APPLICATION_UUID"
private const val KEY_PUSH_TOKEN = "KEY_PUSH_TOKEN"
private const val KEY_UPDATE_PUSH_TOKEN = "KEY_UPDATE_PUSH_TOKEN"
private const val KEY_SHOW_NOTICE = "KEY_SHOW_NOTICE"
private const val KEY_APP_VERSION = "KEY_APP_VERSION"
private const val KEY_API_VERSION = "KEY_API_VERSION"
/**
 * This key holds the translations timestamp; the string is the saved key, so changing it drops the
 * stored value.
 */
private const val KEY_TRANSACTIONS_TIMESTAMP = "KEY_TRANSACTIONS_TIMESTAMP"

/**
 * The application's settings and flags; regional settings come with the branch's menu.
 */
object SettingsPref {

    /**
     * The holder reparses the JSON only when the saved text differs from the text it last read.
     */
    private val regionalSettingsValue = JsonPrefValue(KEY_REGIONAL_SETTINGS, RegionalSettings::class.java)

    /**
     * JvmName gives Java callers regionalSettings(), because this getter's default JVM name would
     * clash with getRegionalSettings() below.
     */
    @get:JvmName("regionalSettings")
    val regionalSettings: RegionalSettings? get() = getRegionalSettings()

    fun getRegionalSettings(): RegionalSettings? = regionalSettingsValue.get()

    // The accent colour comes with the regional settings: it is recomputed on its next read.
    fun setRegionalSettings(settings: RegionalSettings?) {
        regionalSettingsValue.set(settings)
        ThemeUtils.clearColor()
    }

    /**
     * If no settings, info or activity field are saved, the shop is treated as FOOD_AND_DRINK.
     */
    val activityField: ActivityField get() = regionalSettings?.info?.activityField ?: ActivityField.FOOD_AND_DRINK

    val analyticsSettings: AnalyticsSettings? get() = regionalSettings?.analytics

    val bonusesSettings: BonusesSettings? get() = regionalSettings?.bonuses

    /**
     * Returns false when bonuses settings are missing; enable itself defaults to false.
     */
    fun isBonusesEnable(): Boolean = bonusesSettings?.enable == true

    val colorAccent: String? get() = regionalSettings?.info?.colorAccent

    /**
     * The location was changed from the basket, which is shown again afterwards.
     */
    var actionClick: Boolean
        get() = prefs.getBoolean(KEY_ACTION_CLICK, false)
        /**
         * The setter is renamed on the JVM because setActionClick below already has that
         * signature.
         */
        @JvmName("actionClickSet") set(value) = prefs.edit().putBoolean(KEY_ACTION_CLICK, value).apply()

    fun setActionClick(actionClick: Boolean) {
        this.actionClick = actionClick
    }

    var isPreOrderMode: Boolean
        get() = prefs.getBoolean(KEY_PRE_ORDER_MODE, false)
        set(value) = prefs.edit().putBoolean(KEY_PRE_ORDER_MODE, value).apply()

    /**
     * Java-style setter with the same effect as assigning isPreOrderMode.
     */
    fun setIsPreOrderMode(isPreOrderMode: Boolean) {
        this.isPreOrderMode = isPreOrderMode
    }

    /**
     * The getter is renamed to screenshotMode() so it does not clash with isScreenshotMode()
     * below.
     */
    @get:JvmName("screenshotMode")
    val isScreenshotMode: Boolean get() = isScreenshotMode()

    fun isScreenshotMode(): Boolean = prefs.getBoolean(KEY_SCREENSHOT_MODE, false)

    fun setIsScreenshotMode(isScreenshotMode: Boolean) = prefs.edit().putBoolean(KEY_SCREENSHOT_MODE, isScreenshotMode).apply()

    // Snow falls only in the New Year season, when the settings offer to switch it off.
    var isEnableSnowFall: Boolean
        get() = NewYearEvent.isAvailable() && prefs.getBoolean(KEY_SNOW_FALL, true)
        set(value) = prefs.edit().putBoolean(KEY_SNOW_FALL, value).apply()

    /**
     * Stays false until setNeedForceUpdateLocation stores true.
     */
    val isNeedForceUpdateLocation: Boolean get() = prefs.getBoolean(KEY_FORCE_UPDATE_LOCATION, false)

    fun setNeedForceUpdateLocation(need: Boolean) = prefs.edit().putBoolean(KEY_FORCE_UPDATE_LOCATION, need).apply()

    fun isNeedDialogSaveLocation(): Boolean = prefs.getBoolean(KEY_DIALOG_SAVE_LOCATION, false)

    fun setNeedDialogSaveLocation(need: Boolean) = prefs.edit().putBoolean(KEY_DIALOG_SAVE_LOCATION, need).apply()

    /**
     * Null until saveDeviceUUID has stored an id.
     */
    fun getDeviceUUID(): String? = prefs.getString(KEY_DEVICE_UUID, null)

    fun saveDeviceUUID(uuid: String) = prefs.edit().putString(KEY_DEVICE_UUID, uuid).apply()

    fun getApplicationUUID(): String? = prefs.getString(KEY_APPLICATION_UUID, null)

    fun saveApplicationUUID(uuid: String) = prefs.edit().putString(KEY_APPLICATION_UUID, uuid).apply()

    fun getPushToken(): String? = prefs.getString(KEY_PUSH_TOKEN, null)

    fun savePushToken(token: String) = prefs.edit().putString(KEY_PUSH_TOKEN, token).apply()

    fun isNeedUpdatePushToken(): Boolean = prefs.getBoolean(KEY_UPDATE_PUSH_TOKEN, false)

    fun setNeedUpdatePushToken(need: Boolean) = prefs.edit().putBoolean(KEY_UPDATE_PUSH_TOKEN, need).apply()

    fun setShowNotice(show: Boolean) = prefs.edit().putBoolean(KEY_SHOW_NOTICE, show).apply()

    /**
     * A value of 0 means no version has been saved yet, so any positive version compares as newer.
     */
    fun getSavedAppVersion(): Int = prefs.getInt(KEY_APP_VERSION, 0)

    fun updateVersionApp(version: Int) = prefs.edit().putInt(KEY_APP_VERSION, version).apply()

    fun getSavedApiVersion(): Int = prefs.getInt(KEY_API_VERSION, 0)

    fun updateApiVersion(version: Int) = prefs.edit().putInt(KEY_API_VERSION, version).apply()

    /**
     * Stays 0 until saveTranslationsTimestamp runs.
     */
    val translationsTimestamp: Long get() = prefs.getLong(KEY_TRANSACTIONS_TIMESTAMP, 0)

    fun saveTranslationsTimestamp(timestamp: Long) = prefs.edit().putLong(KEY_TRANSACTIONS_TIMESTAMP, timestamp).apply()
}
