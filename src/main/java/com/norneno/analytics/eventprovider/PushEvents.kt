/*
 * Push analytics: opening or deleting a push sends a PushEventDto whose label is the given push
 * type string, passed through unchanged.
 */
package com.norneno.analytics.eventprovider

import com.norneno.analytics.AnalyticsTracker
import com.norneno.analytics.dto.PushEventDto

object PushEvents {
    fun openPush(type: String) {
        AnalyticsTracker.getInstanceTracker().trackEvent(PushEventDto(action = "Open push", label = type))
    }

    fun deletePush(type: String) {
        AnalyticsTracker.getInstanceTracker().trackEvent(PushEventDto(action = "Delete push", label = type))
    }
}
