/*
 * Activates Yandex Metrica with a key from the settings, or from the yandex_metrica_key string
 * resource when the setting is null or empty. After that, screen start and stop resume and pause
 * the session for the activity, and each event is reported by its action name only. Every method
 * after init checks activated. That flag is set only after activate and auto tracking have both
 * run, so with no key nothing is reported.
 */
package com.norneno.analytics.trackers

import android.app.Activity
import android.app.Application
import com.norneno.analytics.dto.IEventDto
import com.norneno.data.pref.SettingsPref
import com.norneno.extension.getResString
import com.yandex.metrica.YandexMetrica
import com.yandex.metrica.YandexMetricaConfig

private const val STRING_FIELD = "yandex_metrica_key"

class ClientYandexTracker : IAnalyticsTracker {

    private var activated = false

    override fun init(application: Application) {
        val value = SettingsPref.analyticsSettings?.yandexKey.let {
            if (it.isNullOrEmpty()) {
                val identifier: Int = application.resources.getIdentifier(
                    STRING_FIELD, "string",
                    application.packageName
                )
                if (identifier != 0) getResString(identifier) else null
            } else {
                it
            }
        }

        if (!value.isNullOrEmpty()) {
            val config = YandexMetricaConfig.newConfigBuilder(value).apply {
                // Turns on collection of installed apps as part of the configuration.
                withInstalledAppCollecting(true)
            }.build()

            YandexMetrica.activate(application, config)
            // Automatic activity tracking is enabled in addition to the manual resume and pause
            // calls in trackStartScreen and trackStopScreen.
            YandexMetrica.enableActivityAutoTracking(application)
            activated = true
        }
    }

    override fun trackStartScreen(screenName: String, activity: Activity) {
        if (activated) YandexMetrica.resumeSession(activity)
    }

    override fun trackStopScreen(screenName: String, activity: Activity) {
        if (activated) YandexMetrica.pauseSession(activity)
    }

    override fun trackEvent(event: IEventDto) {
        if (activated) YandexMetrica.reportEvent(event.action)
    }
}
