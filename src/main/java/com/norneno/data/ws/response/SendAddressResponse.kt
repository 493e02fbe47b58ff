/*
 * Reply envelope carrying one Address as its data.
 */
package com.norneno.data.ws.response

import com.norneno.data.dto.address.Address

class SendAddressResponse : BaseResponse<Address>()
