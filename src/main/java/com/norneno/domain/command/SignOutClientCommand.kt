package com.norneno.domain.command

import android.content.Context

import com.norneno.data.pref.UserPref
import com.norneno.data.ws.response.ClientResponse

import java.io.IOException

class SignOutClientCommand(context: Context)
    : AbsCommand<ClientResponse>(ClientResponse::class.java, context) {

    @Throws(IOException::class)
    override fun execute(): ClientResponse {
        val response = getApi().signOut().execute().body()!!
        // The stored session id and client are cleared only when the response has data; otherwise
        // they are kept.
        if (response.data != null) {
            UserPref.saveSessionId(null)
            UserPref.setClient(null)
        }
        return response
    }
}
