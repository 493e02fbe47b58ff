/*
 * Prices a food as its chosen parameter's cost plus each modifier's cost times count, all scaled
 * by modifierCount; null lists add nothing.
 */
package com.norneno.presentation.feature.modifiers.manager

import com.norneno.data.dto.foods.CategoryModifiers
import com.norneno.data.dto.foods.Food
import com.norneno.data.dto.foods.Modifier

object ModifierSumManager {

    fun getFullCost(food: Food, categoryModifiers: List<CategoryModifiers>?): Double {

        var fullCost = food.chosenParameter.cost * food.modifierCount

        if (categoryModifiers != null) {
            val list = mutableListOf<Modifier>()

            categoryModifiers.forEach {
                list.addAll(it.modifiers ?: listOf())
            }

            list.forEach {
                // Parameter cost 100, one modifier at 20 with count 2, and modifierCount 3 give
                // 300 + 120 = 420.
                fullCost += it.cost * it.count * food.modifierCount
            }
        }

        return fullCost
    }
}
