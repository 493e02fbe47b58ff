/*
 * A payment method; its type defaults to OFFLINE, and urlBack is null when no return addresses are
 * given.
 */
package com.norneno.data.dto.payment

import com.google.gson.annotations.SerializedName

class Payment {
    @SerializedName("id") var id: Int = 0
    @SerializedName("name") var name: String = ""
    @SerializedName("type") var type: PaymentType = PaymentType.OFFLINE
    @SerializedName("url_back") var urlBack: UrlBack? = null
    @SerializedName("is_cash") var isCash: Boolean = false
}
