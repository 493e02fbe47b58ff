/*
 * Reports that the bonus list was updated, as one event with no label sent through the shared
 * tracker.
 */
package com.norneno.analytics.eventprovider

import com.norneno.analytics.AnalyticsTracker
import com.norneno.analytics.dto.BonusEventDto

object BonusesEvents {
    fun updateBonuses() {
        val dto = BonusEventDto(action = "Update bonuses list")
        AnalyticsTracker.getInstanceTracker().trackEvent(dto)
    }
}
