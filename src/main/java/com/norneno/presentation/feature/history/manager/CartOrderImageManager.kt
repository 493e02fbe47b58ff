package com.norneno.presentation.feature.history.manager

import com.norneno.data.dto.history.Order
import com.norneno.data.ws.response.FoodItemsResponse

/**
 * History orders carry no pictures; each ordered item takes the image of the cached food whose
 * parameter it was ordered by.
 */
object CartOrderImageManager {

    fun addImagesForCartOrders(foods: FoodItemsResponse?, order: Order): Order {
        val items = foods?.items ?: return order
        order.cartOrder.items.forEach { cartOrderItem ->
            items.firstOrNull { food -> food.parameters?.any { it.parameterId == cartOrderItem.id } == true }
                ?.let { cartOrderItem.image = it.image }
        }
        return order
    }
}
