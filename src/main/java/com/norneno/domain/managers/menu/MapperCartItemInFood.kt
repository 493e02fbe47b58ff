package com.norneno.domain.managers.menu

import com.norneno.data.dto.CartItem
import com.norneno.data.dto.foods.CategoryFood

/**
 * Copies the basket's counts into the menu's foods: a food's parameterCount is the count of the
 * basket line of its chosen parameter that has no modifiers.
 */
class MapperCartItemInFood {

    /**
     * With resetCounts, a food with no such line gets 0; without, it keeps its count.
     */
    fun savingCategories(categories: List<CategoryFood>, cartItems: List<CartItem>, resetCounts: Boolean) {
        categories.flatMap { it.foods }.forEach { food ->
            val count = cartItems.firstOrNull { item ->
                item.chosenParameter.parameterId == food.chosenParameterId &&
                        item.chosenParameter.categoryModifiers.orEmpty().all { group -> group.modifiers.orEmpty().all { it.count == 0 } }
            }?.count ?: 0
            if (count > 0 || resetCounts) food.parameterCount = count
        }
    }
}
