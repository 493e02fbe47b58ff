/*
 * Shortcut analytics event with the fixed category "ShortCutEventDto"; the label defaults to
 * empty.
 */
package com.norneno.analytics.dto

class ShortCutEventDto(action: String, label: String = "") : AbsEventDto(action, label) {
    override val category: String = "ShortCutEventDto"
}
