/*
 * Reply envelope whose FeedBack list data is exposed as feedbacks.
 */
package com.norneno.data.ws.response

import com.norneno.data.dto.feedback.FeedBack

class FeedBackResponse : BaseResponse<List<FeedBack>>() {
    val feedbacks get() = data
}
