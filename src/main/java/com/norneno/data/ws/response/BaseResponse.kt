package com.norneno.data.ws.response

import com.google.gson.annotations.SerializedName

/**
 * The reply envelope of every endpoint: data, or an error with a code and a message for the user.
 * isCache is set by the controller when the reply comes from the cache.
 */
open class BaseResponse<T> {
    @SerializedName("data")
    var data: T? = null

    @SerializedName("error")
    var error: ResponseError? = null

    val isError: Boolean
        get() = error != null

    @Transient
    var isCache: Boolean = false
}

class ResponseError(@SerializedName("code") val code: String?, @SerializedName("message") val message: String?)
