package com.norneno.data.dto.foods

import com.google.gson.annotations.SerializedName

/**
 * One variant of a food (size, weight) with its own price and modifier groups.
 */
class FoodParameter {
    @SerializedName("parameter_id") var parameterId: Int = 0
    @SerializedName("name") var name: String? = null
    @SerializedName("full_description") var fullDescription: String = ""
    @SerializedName("cost") var cost: Double = 0.0
    @SerializedName("modifiers_groups_id") var modifiersGroupsId: List<Int>? = null
    @SerializedName("category_modifiers") var categoryModifiers: MutableList<CategoryModifiers>? = null

    /**
     * Number of modifiers chosen for this parameter.
     */
    val modifiersCount: Int
        get() = categoryModifiers?.sumOf { it.modifiers?.sumOf { modifier -> modifier.foodCount } ?: 0 } ?: 0
}
