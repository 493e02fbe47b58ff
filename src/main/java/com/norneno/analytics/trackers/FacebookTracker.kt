package com.norneno.analytics.trackers

import android.app.Activity
import android.app.Application
import com.norneno.analytics.dto.IEventDto

/**
 * Facebook App Events: this build carries no Facebook app id, so it sends nothing.
 */
class FacebookTracker : IAnalyticsTracker {
    override fun init(application: Application) {}
    override fun trackStartScreen(screenName: String, activity: Activity) {}
    override fun trackStopScreen(screenName: String, activity: Activity) {}
    override fun trackEvent(event: IEventDto) {}
}
