/*
 * Client profile read from server JSON; Gson fills each field from its snake_case key.
 */
package com.norneno.data.dto

import com.google.gson.annotations.SerializedName

class Client {
    @SerializedName("id") var id: Int = 0
    @SerializedName("name") var name: String? = null
    @SerializedName("phone") var phone: String? = null
    @SerializedName("date_of_birth") var dateOfBirth: String? = null
    /**
     * Nullable, so a missing balance stays distinct from a balance of 0.0.
     */
    @SerializedName("bonuses") var bonuses: Double? = null
    @SerializedName("referral_code") var referralCode: String? = null
}
