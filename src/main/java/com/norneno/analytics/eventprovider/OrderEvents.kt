package com.norneno.analytics.eventprovider

import com.norneno.analytics.AnalyticsTracker
import com.norneno.analytics.dto.OrderEventDto

object OrderEvents {
    fun updateHistory() {
        val dto = OrderEventDto(action = "Update history list")
        AnalyticsTracker.getInstanceTracker().trackEvent(dto)
    }

    fun clickRepeatOrder() {
        val dto = OrderEventDto(action = "Click repeat order")
        AnalyticsTracker.getInstanceTracker().trackEvent(dto)
    }
}
