/*
 * Sends the given sign-in JSON to the API and saves the returned session id when one is present.
 */
package com.norneno.domain.command

import android.content.Context

import com.norneno.data.pref.UserPref
import com.norneno.data.ws.response.AuthResponse
import com.google.gson.JsonObject

import java.io.IOException

class SignInCommand(context: Context, private val json: JsonObject)
    : AbsCommand<AuthResponse>(AuthResponse::class.java, context) {

    @Throws(IOException::class)
    override fun execute(): AuthResponse {
        val authResponse = getApi().signIn(json).execute().body()!!
        // A missing auth block or session id leaves the previously stored session id unchanged.
        authResponse.auth?.sessionId?.let {
            UserPref.saveSessionId(it)
        }
        return authResponse
    }
}
