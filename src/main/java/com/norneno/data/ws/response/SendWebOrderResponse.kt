/*
 * Reply envelope holding a transaction id; transactionId gives 0 when data is missing.
 */
package com.norneno.data.ws.response

import com.google.gson.annotations.SerializedName

class SendWebOrderResponse : BaseResponse<SendWebOrderResponse.Data>() {
    class Data {
        @SerializedName("transaction_id") var transactionId: Int = 0
    }

    val transactionId get() = data?.transactionId ?: 0
}
