package com.norneno.data.ws.response

import com.google.gson.annotations.SerializedName

class AuthResponse : BaseResponse<AuthResponse.Auth>() {

    /**
     * isSmsSend: a code went to the phone; isSuccess: signed in, with the new session's id.
     */
    class Auth {
        @SerializedName("is_sms_send") var isSmsSend: Boolean = false
        @SerializedName("is_success") var isSuccess: Boolean = false
        @SerializedName("session_id") var sessionId: String? = null
    }

    val auth get() = data
}
