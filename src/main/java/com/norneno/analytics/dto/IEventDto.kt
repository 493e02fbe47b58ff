/*
 * The category, action and label strings that a tracker's trackEvent receives for one event.
 */
package com.norneno.analytics.dto

interface IEventDto {
    val category: String
    val action: String
    val label: String
}
