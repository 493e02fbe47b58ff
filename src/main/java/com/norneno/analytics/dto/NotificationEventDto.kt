/*
 * Notification analytics event with the fixed category "NotificationEventDto"; the label defaults
 * to empty.
 */
package com.norneno.analytics.dto

class NotificationEventDto(action: String, label: String = "") : AbsEventDto(action, label) {
    override val category: String = "NotificationEventDto"
}
