package com.norneno.data.ws.response

/**
 * data: the id of the new order.
 */
class SendOrderResponse : BaseResponse<String>()
