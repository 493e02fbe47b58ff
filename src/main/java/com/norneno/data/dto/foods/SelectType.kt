package com.norneno.data.dto.foods

/**
 * How many modifiers of a group may be chosen: ONE_ONE one modifier once, ONE_UNLIMITED one modifier
 * any number of times, ALL_ONE each modifier once, ALL_UNLIMITED any of them any number of times.
 */
enum class SelectType { ONE_ONE, ONE_UNLIMITED, ALL_ONE, ALL_UNLIMITED }
