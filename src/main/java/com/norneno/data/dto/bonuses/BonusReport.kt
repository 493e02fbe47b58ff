/*
 * One bonus operation: its kind, title, sum, date and expiry date.
 */
package com.norneno.data.dto.bonuses

import com.google.gson.annotations.SerializedName
import java.util.Date

class BonusReport {
    @SerializedName("id") var id: String = ""
    /**
     * Gson leaves this null when the type is missing or names no BonusType constant.
     */
    @SerializedName("type") var type: BonusType? = null
    @SerializedName("title") var title: String? = null
    @SerializedName("sum") var sum: Double = 0.0
    @SerializedName("date") var date: Date? = null
    @SerializedName("expiration_date") var expirationDate: Date? = null
}
