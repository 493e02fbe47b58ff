/*
 * Reports going to the menu from the basket or from the history, each as one EmptyScreenEventDto
 * with an empty label.
 */
package com.norneno.analytics.eventprovider

import com.norneno.analytics.AnalyticsTracker
import com.norneno.analytics.dto.EmptyScreenEventDto

object EmptyScreenEvents {
    fun goToMenuFromBasket() = track("Go to menu from basket")

    fun goToMenuFromHistory() = track("Go to menu from history")

    private fun track(action: String) = AnalyticsTracker.getInstanceTracker().trackEvent(EmptyScreenEventDto(action = action))
}
