/*
 * Rebuilds basket lines from a past order by matching each order line to a food parameter in a
 * menu response. Each match becomes a copied food with the chosen parameter position, the ordered
 * count and the order's modifier counts set. Order lines without a matching parameter are dropped.
 */
package com.norneno.domain.managers.menu

import com.norneno.data.dto.CartItem
import com.norneno.data.dto.foods.Food
import com.norneno.data.dto.foods.Modifier
import com.norneno.data.dto.history.CartOrder
import com.norneno.data.dto.history.CartOrderItem
import com.norneno.data.ws.response.FoodItemsResponse
import com.norneno.domain.Basket

object GetFoodsFromCartOrder {

    fun getFoodsFromCartOrder(cartOrder: CartOrder, response: FoodItemsResponse): List<CartItem> {

        // mapNotNull drops lines that match nothing, so the result can be shorter than the order.
        return cartOrder.items.mapNotNull {
            getFoodFromCartOrderItem(it, response)
        }
    }

    private fun getFoodFromCartOrderItem(item: CartOrderItem, response: FoodItemsResponse): CartItem? {
        // The first food parameter whose id equals the order item id wins. Each line wraps its own
        // copy of the response's food, so the next line and the cached menu keep theirs.
        response.items?.forEach { menuFood: Food ->
            menuFood.parameters?.forEachIndexed { actualParameterPositionInItem, foodParameter ->
                if (foodParameter.parameterId == item.id) {
                    val food = Basket.copy(menuFood)
                    food.chosenParameterPosition = actualParameterPositionInItem
                    food.parameterCount = item.count
                    setModifiersFromCartOrder(item.modifiers, food)
                    return CartItem(food)
                }
            }
        }
        // Reached when the response has no items, a food has no parameters, or no parameter id
        // equals the line id.
        return null
    }

    private fun setModifiersFromCartOrder(modifiersFromOrder: List<Modifier>?, food: Food) {
        // A null modifier list leaves every modifier count on the copied food as it was.
        modifiersFromOrder?.let {
            // Modifiers of all categories are flattened into one list, and a category with null
            // modifiers adds none.
            food.chosenParameter.categoryModifiers?.flatMap { categoryModifier ->
                categoryModifier.modifiers ?: emptyList()
            }?.forEach { itemModifierFromCategory: Modifier ->
                setCountInModifier(it, itemModifierFromCategory)
            }
        }
    }

    private fun setCountInModifier(modifiersFromOrder: List<Modifier>, itemModifierFromCategory: Modifier) {
        // The first order modifier with an equal id supplies the count, and modifiers with no
        // match keep their count.
        modifiersFromOrder.firstOrNull { modifierFromOrder ->
            modifierFromOrder.id == itemModifierFromCategory.id
        }?.let {
            itemModifierFromCategory.foodCount = it.count
        }
    }
}
