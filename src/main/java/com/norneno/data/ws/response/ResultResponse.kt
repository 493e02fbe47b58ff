package com.norneno.data.ws.response

/**
 * A reply whose data is another reply.
 */
class ResultResponse<T> : BaseResponse<T>()
