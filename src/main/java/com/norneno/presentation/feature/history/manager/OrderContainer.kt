package com.norneno.presentation.feature.history.manager

import com.norneno.data.dto.history.Order

/**
 * Keeps the orders the history list has loaded, so the details screen finds one by its id.
 */
object OrderContainer {

    private val orders = linkedMapOf<String, Order>()

    fun clear() = orders.clear()

    fun addItems(items: List<Order>?) {
        items?.forEach { orders[it.id] = it }
    }

    fun getItem(id: String?): Order? = orders[id]
}
