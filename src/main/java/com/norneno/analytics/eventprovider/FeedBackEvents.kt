/*
 * Feedback analytics: a click event, then a finish event whose outcome is carried in the label,
 * "Success" or "Failure". Both outcomes therefore share one action and differ only by label.
 */
package com.norneno.analytics.eventprovider

import com.norneno.analytics.AnalyticsTracker
import com.norneno.analytics.dto.FeedBackEventDto

object FeedBackEvents {
    fun clickSendFeedBack() {
        val dto = FeedBackEventDto(action = "Click send feedback")
        AnalyticsTracker.getInstanceTracker().trackEvent(dto)
    }

    fun finishSendFeedBackSuccess() {
        val dto = FeedBackEventDto(action = "Finish send feedback", label = "Success")
        AnalyticsTracker.getInstanceTracker().trackEvent(dto)
    }

    fun finishSendFeedBackFailure() {
        val dto = FeedBackEventDto(action = "Finish send feedback", label = "Failure")
        AnalyticsTracker.getInstanceTracker().trackEvent(dto)
    }
}
