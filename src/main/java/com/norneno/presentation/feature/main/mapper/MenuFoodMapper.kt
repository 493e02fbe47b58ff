package com.norneno.presentation.feature.main.mapper

import com.norneno.data.ws.response.FoodItemsResponse
import com.norneno.domain.Basket
import com.norneno.domain.managers.menu.MenuFood
import com.norneno.domain.managers.menu.ReformatFoodsInCategoriesManager

/**
 * Builds the menu's categories from the branch data: each parameter gets its own copies of the
 * modifier groups it names, then the foods go into their categories with the favourites.
 */
object MenuFoodMapper {

    fun map(result: FoodItemsResponse, basket: Basket, favorites: List<Int>): MenuFood {
        val groups = result.modifiers.orEmpty()
        val items = result.items.orEmpty()
        items.flatMap { it.parameters.orEmpty() }.forEach { parameter ->
            if (parameter.categoryModifiers == null) {
                parameter.categoryModifiers = parameter.modifiersGroupsId.orEmpty()
                        .mapNotNull { id -> groups.firstOrNull { it.id == id }?.clone() }
                        .toMutableList()
            }
        }
        return ReformatFoodsInCategoriesManager().run(items, result.categories.orEmpty(), favorites)
    }
}
