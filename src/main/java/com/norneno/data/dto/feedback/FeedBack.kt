/*
 * A review with its author name, text, tone, date, image and the shop's answer; the answer is null
 * when the JSON has none.
 */
package com.norneno.data.dto.feedback

import com.google.gson.annotations.SerializedName
import java.util.Date

class FeedBack {
    @SerializedName("id") var id: String = ""
    @SerializedName("name") var name: String? = null
    @SerializedName("text") var text: String? = null
    @SerializedName("type") var type: FeedBackType? = null
    @SerializedName("date") var date: Date? = null
    @SerializedName("image") var image: String? = null
    @SerializedName("answer") var answer: String? = null
}
