/*
 * Reply envelope whose Sale list data is exposed as sales.
 */
package com.norneno.data.ws.response

import com.norneno.data.dto.Sale

class SalesResponse : BaseResponse<List<Sale>>() {
    val sales get() = data
}
