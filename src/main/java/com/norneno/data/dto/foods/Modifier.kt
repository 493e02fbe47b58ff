package com.norneno.data.dto.foods

import com.google.gson.annotations.SerializedName

/**
 * count is the number chosen, sent or received with an order; a repeated order sets it as foodCount.
 */
class Modifier {
    @SerializedName("id") var id: Int = 0
    @SerializedName("name") var name: String? = null
    @SerializedName("cost") var cost: Double = 0.0
    @SerializedName("count") var count: Int = 0
    var foodCount: Int
        get() = count
        set(value) { count = value }

    fun clone(): Modifier = Modifier().also {
        it.id = id
        it.name = name
        it.cost = cost
        it.count = count
    }
}
