/*
 * Keeps the latest food items response in memory. It starts empty, each update replaces the
 * previous value, and clear empties it again.
 */
package com.norneno.domain.cache

import com.norneno.data.ws.response.FoodItemsResponse

import javax.inject.Inject

class FoodItemsCacheImpl @Inject constructor() : IFoodItemsCache {

    private var foodItemsResponse: FoodItemsResponse? = null

    override fun updateFoodItems(foodItemsResponse: FoodItemsResponse) {
        this.foodItemsResponse = foodItemsResponse
    }

    override fun getFoodItems(): FoodItemsResponse? = foodItemsResponse

    override fun clear() {
        foodItemsResponse = null
    }
}
