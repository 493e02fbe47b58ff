package com.norneno.data.dto.feedback

import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * An order of the client that can still be reviewed.
 */
class OrderFeedback {
    @SerializedName("order_id") var orderId: String = ""
    @SerializedName("date") var date: Date = Date()
}
