/*
 * Empty-screen analytics event with the fixed category "EmptyScreenEventDto"; the label defaults
 * to empty.
 */
package com.norneno.analytics.dto

class EmptyScreenEventDto(action: String, label: String = "") : AbsEventDto(action, label) {
    override val category: String = "EmptyScreenEventDto"
}
