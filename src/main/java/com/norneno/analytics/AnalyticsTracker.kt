/*
 * Sends every analytics call to a fixed list of six trackers through one shared instance. The
 * constructor fills the list, so each call reaches the trackers in that order. The Application
 * must be passed to init before any tracking calls, because each tracker shown here reads its key
 * in init and sends nothing until it has one. Only init wraps each tracker in a try. If a tracker
 * throws during a screen or event call, the loop stops and the trackers after it miss that call.
 */
package com.norneno.analytics

import android.app.Activity
import android.app.Application
import com.norneno.analytics.dto.IEventDto
import com.norneno.analytics.trackers.AppsFlyerTracker
import com.norneno.analytics.trackers.ClientFlurryTracker
import com.norneno.analytics.trackers.ClientGATracker
import com.norneno.analytics.trackers.ClientYandexTracker
import com.norneno.analytics.trackers.FacebookTracker
import com.norneno.analytics.trackers.GATracker
import com.norneno.analytics.trackers.IAnalyticsTracker
import com.norneno.domain.managers.CrashlyticsManager

class AnalyticsTracker private constructor() : IAnalyticsTracker {

    companion object {

        private var analyticsTracker: AnalyticsTracker? = null

        /**
         * Creates the instance on the first call and returns the same one on every later call.
         */
        fun getInstanceTracker(): AnalyticsTracker {
            if (analyticsTracker == null) {
                analyticsTracker = AnalyticsTracker()
            }
            return analyticsTracker!!
        }
    }

    /**
     * The order of this list is the order in which each call reaches the trackers.
     */
    private val trackers = mutableListOf<IAnalyticsTracker>()

    init {
        trackers.add(GATracker())
        trackers.add(ClientGATracker())
        trackers.add(ClientYandexTracker())
        trackers.add(AppsFlyerTracker())
        trackers.add(FacebookTracker())
        trackers.add(ClientFlurryTracker())
    }

    /**
     * Each tracker has its own try, so one that throws does not keep the others from their init.
     */
    override fun init(application: Application) {
        for (tracker in trackers) {
            try {
                tracker.init(application)
            } catch (ex: Exception) {
                CrashlyticsManager.logThrowable(ex)
            }
        }
    }

    override fun trackStartScreen(screenName: String, activity: Activity) {
        for (tracker in trackers) {
            tracker.trackStartScreen(screenName, activity)
        }
    }

    override fun trackStopScreen(screenName: String, activity: Activity) {
        for (tracker in trackers) {
            tracker.trackStopScreen(screenName, activity)
        }
    }

    override fun trackEvent(event: IEventDto) {
        for (tracker in trackers) {
            tracker.trackEvent(event)
        }
    }
}
