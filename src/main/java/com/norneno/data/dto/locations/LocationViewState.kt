/*
 * States of the location choice: first start, which level changed, or nothing.
 */
package com.norneno.data.dto.locations

enum class LocationViewState { FIRST_START, CHANGED_COUNTY, CHANGED_CITY, CHANGED_DISTRICT, CHANGED_NOTHING }
