package com.norneno.data.dto.locations

import com.google.gson.annotations.SerializedName
import com.norneno.data.dto.PickupAddress

/**
 * A city is one branch of a chain; timeZone is its time zone id (e.g. "Europe/Moscow").
 */
class City {
    @SerializedName("id") var id: Int = 0
    @SerializedName("name") var name: String? = null
    @SerializedName("branch_id") var branchId: Int = 0
    @SerializedName("chain_id") var chainId: Int = 0
    @SerializedName("districts") var districts: List<District>? = null
    @SerializedName("pickup_addresses") var pickupAddresses: List<PickupAddress>? = null
    @SerializedName("time_zone") var timeZone: String? = null
}
