package com.norneno.data.ws.response

/**
 * A reply with a T as its data.
 */
class ResultResponse<T> : BaseResponse<T>()
