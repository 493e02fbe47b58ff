/*
 * Reply envelope whose data is a single Boolean result.
 */
package com.norneno.data.ws.response

class SendStaticResponse : BaseResponse<Boolean>()
