/*
 * Order and history analytics: every method builds one OrderEventDto and passes it to the tracker
 * from AnalyticsTracker.getInstanceTracker(). Most events carry only a fixed action. The delivery
 * type and payment events put the user's choice in the label. Order success and failure are two
 * separate actions with empty labels, whereas the feedback events carry the outcome in the label.
 */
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

    /**
     * true gives the label "Pickup" and false gives "Delivery"; the action is the same for both.
     */
    fun selectDeliveryType(isPickup: Boolean) {
        val dto = OrderEventDto(action = "Select delivery type", label = if (isPickup) "Pickup" else "Delivery")
        AnalyticsTracker.getInstanceTracker().trackEvent(dto)
    }

    /**
     * The payment name goes into the label unchanged, so each distinct name is a distinct label.
     */
    fun chosenPayment(name: String) {
        val dto = OrderEventDto(action = "Chosen payment", label = name)
        AnalyticsTracker.getInstanceTracker().trackEvent(dto)
    }

    fun clickOrderingCash() {
        val dto = OrderEventDto(action = "Click ordering cash")
        AnalyticsTracker.getInstanceTracker().trackEvent(dto)
    }

    fun clickOrderingOnline() {
        val dto = OrderEventDto(action = "Click ordering online")
        AnalyticsTracker.getInstanceTracker().trackEvent(dto)
    }

    fun clickResend() {
        val dto = OrderEventDto(action = "Click resend order")
        AnalyticsTracker.getInstanceTracker().trackEvent(dto)
    }

    fun finishOrderSuccess() {
        val dto = OrderEventDto(action = "Finish order success")
        AnalyticsTracker.getInstanceTracker().trackEvent(dto)
    }

    fun finishOrderFailure() {
        val dto = OrderEventDto(action = "Finish order failure")
        AnalyticsTracker.getInstanceTracker().trackEvent(dto)
    }
}
