/*
 * Loads the client's info and stores it in UserPref only when the response is fresh and not an
 * error.
 */
package com.norneno.domain.command

import android.content.Context

import com.norneno.data.pref.UserPref
import com.norneno.data.ws.response.ClientResponse

import java.io.IOException

import javax.inject.Inject

class ClientCommand @Inject constructor(context: Context)
    : AbsCommand<ClientResponse>(ClientResponse::class.java, context) {

    @Throws(IOException::class)
    override fun execute(): ClientResponse {
        val response = getApi().clientInfo(timestampValue).execute().body()!!
        // Cached or error responses leave the stored client unchanged.
        if (!response.isCache && !response.isError) {
            UserPref.setClient(response.data)
        }
        return response
    }

    override fun getCacheKey(): String {
        // Including the session id means a new session gets a different cache key from the
        // previous one.
        return "ClientCommand" + UserPref.getSessionId()
    }
}
