/*
 * Reply envelope whose OrderFeedback list is exposed as orderFeedBacks.
 */
package com.norneno.data.ws.response

import com.norneno.data.dto.feedback.OrderFeedback

class OrderFeedBackResponse : BaseResponse<List<OrderFeedback>>() {
    val orderFeedBacks get() = data
}
