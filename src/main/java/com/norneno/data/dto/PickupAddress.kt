/*
 * A pickup point with its coordinates, preparation time and opening hours as a WorkTime.
 */
package com.norneno.data.dto

import com.google.gson.annotations.SerializedName
import com.norneno.data.dto.delivery.WorkTime

class PickupAddress {
    @SerializedName("id") var id: Int = 0
    @SerializedName("name") var name: String? = null
    /**
     * Non-null text for the address: it stays empty when the server omits it, while name stays
     * null.
     */
    @SerializedName("showing_pickup_address") var showingPickupAddress: String = ""
    @SerializedName("preparation_time") var preparationTime: Int? = null
    @SerializedName("latitude") var latitude: Float? = null
    @SerializedName("longitude") var longitude: Float? = null
    @SerializedName("work_time") var workTime: WorkTime? = null
}
