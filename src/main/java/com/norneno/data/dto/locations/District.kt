/*
 * A delivery district with its phone, opening hours and delivery terms, each null when missing
 * from the JSON.
 */
package com.norneno.data.dto.locations

import com.google.gson.annotations.SerializedName
import com.norneno.data.dto.delivery.DeliveryInfo
import com.norneno.data.dto.delivery.WorkTime

class District {
    @SerializedName("id") var id: Int = 0
    @SerializedName("name") var name: String? = null
    @SerializedName("phone") var phone: String? = null
    @SerializedName("work_time") var workTime: WorkTime? = null
    @SerializedName("delivery_info") var deliveryInfo: DeliveryInfo? = null
}
