/*
 * Reply envelope whose Notification list data is exposed as notifications.
 */
package com.norneno.data.ws.response

import com.norneno.data.dto.Notification

class NotificationResponse : BaseResponse<List<Notification>>() {
    val notifications get() = data
}
