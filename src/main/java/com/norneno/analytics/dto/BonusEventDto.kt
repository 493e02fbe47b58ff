/*
 * An event with a fixed category and an empty label by default.
 */
package com.norneno.analytics.dto

class BonusEventDto(action: String, label: String = "") : AbsEventDto(action, label) {
    override val category: String = "BonusEventDto"
}
