/*
 * Basket of a past order: its items, sum, delivery cost and bonuses, each empty or zero when
 * missing.
 */
package com.norneno.data.dto.history

import com.google.gson.annotations.SerializedName

class CartOrder {
    @SerializedName("items") var items: List<CartOrderItem> = listOf()
    @SerializedName("sum") var sum: Double = 0.0
    @SerializedName("delivery_cost") var deliveryCost: Double = 0.0
    @SerializedName("bonuses") var bonuses: Double = 0.0
}
