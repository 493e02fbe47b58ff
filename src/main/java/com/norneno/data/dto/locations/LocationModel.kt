package com.norneno.data.dto.locations

/**
 * One row of the location picker: modelId is the id of the country, city or district.
 */
class LocationModel(val modelId: String, val iconResId: Int, val name: String?)
