/*
 * Reply envelope carrying a list of addresses as its data.
 */
package com.norneno.data.ws.response

import com.norneno.data.dto.address.Address

class AddressesResponse : BaseResponse<List<Address>>()
