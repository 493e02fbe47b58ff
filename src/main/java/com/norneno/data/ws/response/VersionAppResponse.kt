package com.norneno.data.ws.response

import com.google.gson.annotations.SerializedName

class VersionAppResponse : BaseResponse<VersionAppResponse.Data>() {
    /**
     * isNeedUpdate: a newer version exists; isForce: this version is no longer supported.
     */
    class Data {
        @SerializedName("is_need_update") var isNeedUpdate: Boolean = false
        @SerializedName("is_force") var isForce: Boolean = false
        @SerializedName("message") var message: String? = null
    }
}
