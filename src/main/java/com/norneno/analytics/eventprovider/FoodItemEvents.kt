/*
 * Food-item analytics for the menu and the basket. Adding or removing items, changing modifiers
 * and collapsing all items each send one FoodItemEventDto with a fixed action and an empty label
 * through the private track helper.
 */
package com.norneno.analytics.eventprovider

import com.norneno.analytics.AnalyticsTracker
import com.norneno.analytics.dto.FoodItemEventDto

object FoodItemEvents {
    fun collapseAllFoodItem() = track("Collapse all food items")

    fun addFoodItemInMenu() = track("Add food item in menu")

    fun removeFoodItemInMenu() = track("Remove food item in menu")

    fun addModifiers() = track("Add modifier")

    fun removeModifiers() = track("Remove modifier")

    fun addFoodItemInBasket() = track("Add food item in basket")

    fun removeFoodItemInBasket() = track("Remove food item in basket")

    private fun track(action: String) = AnalyticsTracker.getInstanceTracker().trackEvent(FoodItemEventDto(action = action))
}
