package com.norneno.data.ws.response

/**
 * data: true when the review was taken (it shows once moderated).
 */
class SendFeedBackResponse : BaseResponse<Boolean>() {
    val isSuccess get() = data == true
}
