/*
 * Contract for storing one food items response, reading it back, and clearing it.
 */
package com.norneno.domain.cache

import com.norneno.data.ws.response.FoodItemsResponse

interface IFoodItemsCache {

    fun updateFoodItems(foodItemsResponse: FoodItemsResponse)

    fun getFoodItems(): FoodItemsResponse?

    fun clear()
}
