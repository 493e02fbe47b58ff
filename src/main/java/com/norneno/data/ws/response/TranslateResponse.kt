package com.norneno.data.ws.response

/**
 * data: translated strings by resource entry name.
 */
class TranslateResponse : BaseResponse<Map<String, String>>()
