package com.norneno.data.dto.payment

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Where the payment page returns to: the web view ends the payment on these addresses.
 */
class UrlBack : Serializable {
    @SerializedName("success") var success: String? = null
    @SerializedName("fail") var fail: String? = null
}
