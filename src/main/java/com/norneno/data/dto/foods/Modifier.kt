package com.norneno.data.dto.foods

import com.google.gson.annotations.SerializedName

/**
 * count is the number sent or received with an order; foodCount the number chosen for a food.
 */
class Modifier {
    @SerializedName("id") var id: Int = 0
    @SerializedName("name") var name: String? = null
    @SerializedName("cost") var cost: Double = 0.0
    @SerializedName("count") var count: Int = 0
    @SerializedName("food_count") var foodCount: Int = 0

    fun clone(): Modifier = Modifier().also {
        it.id = id
        it.name = name
        it.cost = cost
        it.count = count
        it.foodCount = foodCount
    }
}
