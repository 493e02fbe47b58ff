/*
 * One line of a past order: its name, image, count, cost and the modifiers chosen with it.
 */
package com.norneno.data.dto.history

import com.google.gson.annotations.SerializedName
import com.norneno.data.dto.foods.Modifier

/**
 * An ordered food parameter: id is the FoodParameter.parameterId.
 */
class CartOrderItem {
    @SerializedName("id") var id: Int = 0
    @SerializedName("name") var name: String? = null
    @SerializedName("image") var image: String? = null
    @SerializedName("count") var count: Int = 0
    @SerializedName("cost") var cost: Double = 0.0
    /**
     * Null when the JSON gives no modifiers.
     */
    @SerializedName("modifiers") var modifiers: List<Modifier>? = null
}
