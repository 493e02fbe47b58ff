package com.norneno.domain

import android.os.Parcel
import com.norneno.data.dto.CartItem
import com.norneno.data.dto.foods.Food
import com.norneno.data.dto.foods.FoodParameter

/**
 * The one basket of the app (AppModule provides the instance Globals creates). Callers read it in
 * both forms, items and getItems(), isEmpty and isEmpty().
 */
class Basket {

    /**
     * The live list: BasketAdapter shows it as it is.
     */
    @get:JvmName("items")
    val items: MutableList<CartItem> = mutableListOf()

    @get:JvmName("isEmptyValue")
    val isEmpty: Boolean
        get() = items.isEmpty()

    private val listeners = mutableListOf<() -> Unit>()

    fun getItems(): MutableList<CartItem> = items

    fun isEmpty(): Boolean = items.isEmpty()

    /**
     * A food from the modifiers screen (modifierCount > 0) adds parameterCount to the line with the
     * same parameter and modifiers. A food from the menu sets that line's count to parameterCount,
     * and 0 removes it. A new line holds a copy of the food, so the menu's later choices don't change it.
     */
    fun addFoodItem(food: Food?) {
        if (food == null) return
        val item = findItem(food.chosenParameter)
        when {
            item == null -> if (food.parameterCount > 0) items.add(CartItem(copy(food)))
            food.modifierCount > 0 -> item.count += food.parameterCount
            food.parameterCount > 0 -> item.count = food.parameterCount
            else -> items.remove(item)
        }
        itemsUpdated()
    }

    fun addItem(item: CartItem) {
        items.add(item)
        itemsUpdated()
    }

    /**
     * Takes one off the line of this parameter that has no modifiers; a line left at 0 goes.
     */
    fun decCountItemWithoutModifiers(parameterId: Int) {
        val item = items.firstOrNull { it.chosenParameter.parameterId == parameterId && chosenModifiers(it.chosenParameter).isEmpty() }
                ?: return
        item.decCount()
        if (item.count <= 0) items.remove(item)
        itemsUpdated()
    }

    fun removeItem(item: CartItem) {
        items.remove(item)
        itemsUpdated()
    }

    fun clear() {
        items.clear()
        itemsUpdated()
    }

    /**
     * Tells the listeners (the left menu's basket cost) that the items or their counts changed.
     */
    fun itemsUpdated() = listeners.toList().forEach { it() }

    fun addListener(listener: () -> Unit) {
        listeners.add(listener)
    }

    fun removeListener(listener: () -> Unit) {
        listeners.remove(listener)
    }

    /**
     * The count of the line of this parameter that has no modifiers, 0 if there is none.
     */
    fun getCountWithoutModifiers(parameterId: Int): Int =
            items.firstOrNull { it.chosenParameter.parameterId == parameterId && chosenModifiers(it.chosenParameter).isEmpty() }?.count ?: 0

    private fun findItem(parameter: FoodParameter): CartItem? {
        val modifiers = chosenModifiers(parameter)
        return items.firstOrNull {
            it.chosenParameter.parameterId == parameter.parameterId && chosenModifiers(it.chosenParameter) == modifiers
        }
    }

    private fun chosenModifiers(parameter: FoodParameter): List<Pair<Int, Int>> =
            parameter.categoryModifiers.orEmpty()
                    .flatMap { it.modifiers.orEmpty() }
                    .filter { it.count > 0 }
                    .map { it.id to it.count }

    companion object {
        /** A copy of [food] through its parcel, so changes to one leave the other as it was. */
        fun copy(food: Food): Food {
            val parcel = Parcel.obtain()
            try {
                food.writeToParcel(parcel, 0)
                parcel.setDataPosition(0)
                return Food.createFromParcel(parcel)
            } finally {
                parcel.recycle()
            }
        }
    }
}
