/*
 * Feedback analytics event with the fixed category "FeedBackEventDto"; the label defaults to
 * empty.
 */
package com.norneno.analytics.dto

class FeedBackEventDto(action: String, label: String = "") : AbsEventDto(action, label) {
    override val category: String = "FeedBackEventDto"
}
