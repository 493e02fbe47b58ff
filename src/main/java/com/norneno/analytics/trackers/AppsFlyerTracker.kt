/*
 * Starts AppsFlyer tracking with a key and sends it events only; screen calls are ignored. The key
 * comes from the stored analytics settings. If that is null or empty, it comes from a string
 * resource named apps_flyer_key, looked up by name. init must run first, because it stores the
 * Application as context and sets started, and trackEvent returns early until started is true.
 */
package com.norneno.analytics.trackers

import android.app.Activity
import android.app.Application
import android.content.Context
import com.appsflyer.AppsFlyerLib
import com.norneno.analytics.dto.IEventDto
import com.norneno.data.pref.SettingsPref
import com.norneno.extension.getResString

private const val STRING_FIELD = "apps_flyer_key"

class AppsFlyerTracker : IAnalyticsTracker {

    private var started = false
    private var context: Context? = null

    private val appsFlyer: AppsFlyerLib get() = AppsFlyerLib.getInstance()

    override fun init(application: Application) {
        context = application
        // `let` is called without `?.`, so the block still runs when the settings are null and
        // falls back to the resource. getIdentifier returns 0 when no such resource exists, which
        // gives null.
        val value = SettingsPref.analyticsSettings?.appsFlyerKey.let {
            if (it.isNullOrEmpty()) {
                val identifier: Int = application.resources.getIdentifier(STRING_FIELD, "string", application.packageName)
                if (identifier != 0) getResString(identifier) else null
            } else {
                it
            }
        }

        if (!value.isNullOrEmpty()) {
            appsFlyer.startTracking(application, value)
            started = true
        }
    }

    override fun trackStartScreen(screenName: String, activity: Activity) {
        // do nothing
    }

    override fun trackStopScreen(screenName: String, activity: Activity) {
        // do nothing
    }

    override fun trackEvent(event: IEventDto) {
        if (!started) return

        // An empty category or label is left out of the map. An event whose label is "" sends only
        // its category.
        val trackParameters: MutableMap<String, Any> = mutableMapOf()
        if (event.category.isNotEmpty()) trackParameters["category"] = event.category
        if (event.label.isNotEmpty()) trackParameters["label"] = event.label

        appsFlyer.trackEvent(context, event.action, trackParameters)
    }
}
