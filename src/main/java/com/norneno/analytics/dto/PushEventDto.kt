/*
 * Push analytics event with the fixed category "PushEventDto"; the label defaults to empty.
 */
package com.norneno.analytics.dto

class PushEventDto(action: String, label: String = "") : AbsEventDto(action, label) {
    override val category: String = "PushEventDto"
}
