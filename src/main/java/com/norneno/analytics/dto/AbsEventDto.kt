/*
 * Base event DTO that stores action and label; each subclass supplies its own category.
 */
package com.norneno.analytics.dto

abstract class AbsEventDto(override val action: String, override val label: String) : IEventDto
