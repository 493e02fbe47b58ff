package com.norneno.data.dto.delivery

import com.google.gson.annotations.SerializedName

/**
 * Delivery terms of a district: time in minutes, sums in the country's currency.
 */
class DeliveryInfo {
    @SerializedName("time_delivery") var timeDelivery: Int = 0
    @SerializedName("min_sum") var minSum: Double = 0.0
    @SerializedName("min_sum_pickup") var minSumPickup: Double = 0.0
    @SerializedName("cost_delivery") var costDelivery: Double = 0.0
    @SerializedName("free_delivery_sum") var freeDeliverySum: Double? = null
}
