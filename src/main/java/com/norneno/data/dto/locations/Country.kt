package com.norneno.data.dto.locations

import com.google.gson.annotations.SerializedName

/**
 * A country is one zone of the server, with the formats of its money, phones and dates.
 * costFormat: "p" stands for the price, "c" for the currency, e.g. "p c" or "cp".
 * phoneFormat is an input mask, phoneRegular the regex a full number must match; checkPhone: they
 * also apply outside sign-in.
 */
class Country {
    @SerializedName("id") var id: Int = 0
    @SerializedName("name") var name: String? = null
    @SerializedName("zone") var zone: String? = null
    @SerializedName("city_list") var cityList: List<City>? = null
    @SerializedName("currency") var currency: String = ""
    @SerializedName("cost_format") var costFormat: String = "p c"
    @SerializedName("round") var round: Int = 2
    @SerializedName("bonus_currency") var bonusCurrency: String = ""
    @SerializedName("bonuses_round") var bonusesRound: Int = 0
    @SerializedName("phone_format") var phoneFormat: String? = null
    @SerializedName("phone_regular") var phoneRegular: String? = null
    @SerializedName("check_phone") var checkPhone: Boolean = false
    @SerializedName("date_format") var dateFormat: String = "dd.MM.yyyy"
    @SerializedName("date_time_format") var dateTimeFormat: String = "dd.MM.yyyy HH:mm"
}
