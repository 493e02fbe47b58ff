/*
 * Reply envelope whose About data is exposed as about.
 */
package com.norneno.data.ws.response

import com.norneno.data.dto.about.About

class AboutResponse : BaseResponse<About>() {
    val about get() = data
}
