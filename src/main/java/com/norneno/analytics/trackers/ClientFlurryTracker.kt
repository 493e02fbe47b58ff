/*
 * Builds the Flurry agent with a key found the same way as in the other trackers: the settings
 * value first, then the flurry_key string resource when that is null or empty. Until init finds a
 * non-empty key, activated stays false and every other method does nothing. Once it is set, screen
 * start and stop begin and end a Flurry session for the activity. Events send only their action,
 * without category or label.
 */
package com.norneno.analytics.trackers

import android.app.Activity
import android.app.Application
import com.flurry.android.FlurryAgent
import com.norneno.analytics.dto.IEventDto
import com.norneno.data.pref.SettingsPref
import com.norneno.extension.getResString

private const val STRING_FIELD = "flurry_key"

class ClientFlurryTracker : IAnalyticsTracker {

    private var activated = false

    override fun init(application: Application) {
        val value = SettingsPref.analyticsSettings?.flurryKey.let {
            if (it.isNullOrEmpty()) {
                val identifier: Int = application.resources.getIdentifier(STRING_FIELD, "string", application.packageName)
                if (identifier != 0) getResString(identifier) else null
            } else {
                it
            }
        }

        if (!value.isNullOrEmpty()) {
            FlurryAgent.Builder()
                .build(application, value)
            activated = true
        }
    }

    override fun trackStartScreen(screenName: String, activity: Activity) {
        if (activated) FlurryAgent.onStartSession(activity)
    }

    override fun trackStopScreen(screenName: String, activity: Activity) {
        if (activated) FlurryAgent.onEndSession(activity)
    }

    override fun trackEvent(event: IEventDto) {
        if (activated) FlurryAgent.logEvent(event.action)
    }
}
