/*
 * Reply envelope carrying one Client as its data.
 */
package com.norneno.data.ws.response

import com.norneno.data.dto.Client

class ClientResponse : BaseResponse<Client>()
