package com.norneno.domain.managers.menu

import com.norneno.R
import com.norneno.data.dto.foods.CategoryFood
import com.norneno.data.dto.foods.Food
import com.norneno.extension.getResString

/**
 * Puts each food into its category, in the server's order, and adds the favourites first as a
 * custom category. Categories left without foods are not shown.
 */
class ReformatFoodsInCategoriesManager {

    fun run(items: List<Food>, categories: List<CategoryFood>, favorites: List<Int>): MenuFood {
        val result = mutableListOf<CategoryFood>()
        val favoriteFoods = items.filter { favorites.contains(it.id) }
        if (favoriteFoods.isNotEmpty()) {
            result.add(CategoryFood().apply {
                id = FAVORITES_CATEGORY_ID
                name = getResString(R.string.menu_favorites)
                customCategory = true
                foods = favoriteFoods.toMutableList()
            })
        }
        categories.sortedBy { it.index }.forEach { category ->
            category.foods = items.filter { it.categoryId == category.id }.sortedBy { it.index }.toMutableList()
            if (category.foods.isNotEmpty()) result.add(category)
        }
        return MenuFood(result)
    }

    companion object {
        const val FAVORITES_CATEGORY_ID = -1
    }
}

class MenuFood(val categories: List<CategoryFood>)
