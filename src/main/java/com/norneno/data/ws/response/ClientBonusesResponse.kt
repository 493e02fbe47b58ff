package com.norneno.data.ws.response

import com.google.gson.annotations.SerializedName
import com.norneno.data.dto.bonuses.BonusReport

class ClientBonusesResponse : BaseResponse<ClientBonusesResponse.Data>() {
    /**
     * bonuses: the client's balance; reports: one page of its history.
     */
    class Data {
        @SerializedName("bonuses") var bonuses: Double = 0.0
        @SerializedName("reports") var reports: List<BonusReport>? = null
    }
}
