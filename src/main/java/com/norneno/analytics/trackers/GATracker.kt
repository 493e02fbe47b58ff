package com.norneno.analytics.trackers

import android.app.Activity
import android.app.Application
import com.norneno.analytics.dto.IEventDto

/**
 * The app owner's own Google Analytics tracker: this build carries no owner key, so it sends nothing.
 */
class GATracker : IAnalyticsTracker {
    override fun init(application: Application) {}
    override fun trackStartScreen(screenName: String, activity: Activity) {}
    override fun trackStopScreen(screenName: String, activity: Activity) {}
    override fun trackEvent(event: IEventDto) {}
}
