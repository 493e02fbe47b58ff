/*
 * Reply envelope whose Order list data is exposed as orders.
 */
package com.norneno.data.ws.response

import com.norneno.data.dto.history.Order

class OrderHistoryResponse : BaseResponse<List<Order>>() {
    val orders get() = data
}
