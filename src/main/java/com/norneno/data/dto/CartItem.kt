package com.norneno.data.dto

import com.norneno.data.dto.foods.Food

/**
 * One basket line: the food with its chosen parameter and modifiers, and the count of that line.
 */
class CartItem(val food: Food) {
    val name get() = food.name
    val image get() = food.image
    val chosenParameter get() = food.chosenParameter
    val cartSettings get() = food.cartSettings
    val bonuses get() = food.bonuses
    var count: Int = if (food.parameterCount > 0) food.parameterCount else 1

    fun incCount() { count++ }

    fun decCount() { count-- }
}
