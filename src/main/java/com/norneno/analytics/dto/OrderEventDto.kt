/*
 * Order analytics event with the fixed category "OrderEventDto"; the label defaults to empty.
 */
package com.norneno.analytics.dto

class OrderEventDto(action: String, label: String = "") : AbsEventDto(action, label) {
    override val category: String = "OrderEventDto"
}
