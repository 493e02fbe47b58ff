/*
 * Sends one NotificationEventDto, with the action "Update notifications list" and an empty label,
 * each time this method is called.
 */
package com.norneno.analytics.eventprovider

import com.norneno.analytics.AnalyticsTracker
import com.norneno.analytics.dto.NotificationEventDto

object NotificationEvents {
    fun updateNotifications() {
        val dto = NotificationEventDto(action = "Update notifications list")
        AnalyticsTracker.getInstanceTracker().trackEvent(dto)
    }
}
