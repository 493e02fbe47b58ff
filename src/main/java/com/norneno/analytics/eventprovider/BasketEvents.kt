/*
 * Basket and minimum-sum dialog analytics: each public method sends one BasketEventDto with a
 * fixed action and an empty label to the tracker returned by
 * AnalyticsTracker.getInstanceTracker().
 */
package com.norneno.analytics.eventprovider

import com.norneno.analytics.AnalyticsTracker
import com.norneno.analytics.dto.BasketEventDto

object BasketEvents {
    fun goToBasketFromMainMenu() = track("Go to basket from main menu")

    fun showMinSumDialog() = track("Show min sum dialog")

    fun goToMenuFromMinSumDialog() = track("Go to menu from min sum dialog")

    fun closeMinSumDialog() = track("Close min sum dialog")

    fun showingClearBasketDialog() = track("Show clear basket dialog")

    private fun track(action: String) = AnalyticsTracker.getInstanceTracker().trackEvent(BasketEventDto(action = action))
}
