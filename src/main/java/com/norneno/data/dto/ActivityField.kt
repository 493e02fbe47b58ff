/*
 * Kinds of business activity: food and drink, flowers, or other.
 */
package com.norneno.data.dto

enum class ActivityField { FOOD_AND_DRINK, FLOWERS, OTHER }
