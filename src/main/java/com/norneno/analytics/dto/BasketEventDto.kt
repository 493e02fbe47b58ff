/*
 * Basket analytics event with the fixed category "BasketEventDto"; the label defaults to empty.
 */
package com.norneno.analytics.dto

class BasketEventDto(action: String, label: String = "") : AbsEventDto(action, label) {
    override val category: String = "BasketEventDto"
}
