/*
 * Food-item analytics event with the fixed category "FoodItemEventDto"; the label defaults to
 * empty.
 */
package com.norneno.analytics.dto

class FoodItemEventDto(action: String, label: String = "") : AbsEventDto(action, label) {
    override val category: String = "FoodItemEventDto"
}
