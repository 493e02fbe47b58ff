/*
 * Contract for each analytics back end: set it up with the Application, record screen start and
 * stop for an Activity, and send IEventDto events.
 */
package com.norneno.analytics.trackers

import android.app.Activity
import android.app.Application
import com.norneno.analytics.dto.IEventDto

interface IAnalyticsTracker {
    fun init(application: Application)
    fun trackStartScreen(screenName: String, activity: Activity)
    fun trackStopScreen(screenName: String, activity: Activity)
    fun trackEvent(event: IEventDto)
}
