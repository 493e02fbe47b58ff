/*
 * Sends Google Analytics screen views and events through one Tracker created in init. The tracking
 * id comes from the settings, or from the google_analytics_key string resource when the setting is
 * null or empty. With no id, tracker stays null and every later call does nothing through `?.`.
 * Stopping a screen sends nothing.
 */
package com.norneno.analytics.trackers

import android.app.Activity
import android.app.Application
import com.norneno.analytics.dto.IEventDto
import com.norneno.data.pref.SettingsPref
import com.norneno.extension.getResString
import com.google.android.gms.analytics.GoogleAnalytics
import com.google.android.gms.analytics.HitBuilders
import com.google.android.gms.analytics.Tracker

class ClientGATracker : IAnalyticsTracker {

    private var tracker: Tracker? = null

    override fun init(application: Application) {
        val value = SettingsPref.analyticsSettings?.googleKey.let {
            if (it.isNullOrEmpty()) {
                val identifier = application.resources.getIdentifier("google_analytics_key", "string", application.packageName)
                if (identifier != 0) getResString(identifier) else null
            } else {
                it
            }
        }
        // The GoogleAnalytics instance is fetched before the id is checked, so this runs even when
        // no id is found.
        val analytics = GoogleAnalytics.getInstance(application)

        if (!value.isNullOrEmpty()) {
            tracker = analytics.newTracker(value)
            // `!!` holds here because tracker was assigned on the line above.
            tracker!!.enableAdvertisingIdCollection(true)
        }
    }

    override fun trackStartScreen(screenName: String, activity: Activity) {
        tracker?.setScreenName(screenName)
        tracker?.send(HitBuilders.ScreenViewBuilder().build())
    }

    override fun trackStopScreen(screenName: String, activity: Activity) {
        // do nothing
    }

    /**
     * Category, action and label are passed as they are, including empty strings.
     */
    override fun trackEvent(event: IEventDto) {
        tracker?.send(
            HitBuilders.EventBuilder().apply {
                setCategory(event.category)
                setAction(event.action)
                setLabel(event.label)
            }.build()
        )
    }
}
