/*
 * A notification from the server; the id defaults to an empty string and the other fields to null
 * when their keys are absent.
 */
package com.norneno.data.dto

import com.google.gson.annotations.SerializedName
import java.util.Date

class Notification {
    @SerializedName("id") var id: String = ""
    @SerializedName("title") var title: String? = null
    @SerializedName("message") var message: String? = null
    @SerializedName("date") var date: Date? = null
}
