/*
 * A food label with its name and colour string from the server.
 */
package com.norneno.data.dto.foods

import com.google.gson.annotations.SerializedName

class Label {
    @SerializedName("id") var id: Int = 0
    @SerializedName("name") var name: String? = null
    @SerializedName("color") var color: String? = null
}
