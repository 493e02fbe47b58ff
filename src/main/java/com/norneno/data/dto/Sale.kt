/*
 * A promotion with its name, description and image address, read from server JSON.
 */
package com.norneno.data.dto

import com.google.gson.annotations.SerializedName

class Sale {
    @SerializedName("id") var id: Int = 0
    @SerializedName("name") var name: String? = null
    @SerializedName("description") var description: String? = null
    @SerializedName("image") var image: String? = null
}
