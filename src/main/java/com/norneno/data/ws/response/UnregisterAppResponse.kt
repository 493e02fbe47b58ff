/*
 * Reply envelope whose data is one Boolean outcome.
 */
package com.norneno.data.ws.response

class UnregisterAppResponse : BaseResponse<Boolean>()
