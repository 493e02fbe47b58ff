/*
 * Reply envelope whose Country list data is exposed as countries.
 */
package com.norneno.data.ws.response

import com.norneno.data.dto.locations.Country

class LocationsResponse : BaseResponse<List<Country>>() {
    val countries get() = data
}
