/*
 * Reply envelope whose PickupAddress list is exposed as pickupAddresses.
 */
package com.norneno.data.ws.response

import com.norneno.data.dto.PickupAddress

class PickupAddressesResponse : BaseResponse<List<PickupAddress>>() {
    val pickupAddresses get() = data
}
