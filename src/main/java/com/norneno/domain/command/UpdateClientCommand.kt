/*
 * Sends a client update with a name and optional birthday. The returned client is stored in
 * UserPref only when the response is neither cached nor an error.
 */
package com.norneno.domain.command

import android.content.Context

import com.norneno.data.pref.UserPref
import com.norneno.data.ws.response.ClientResponse
import com.google.gson.JsonObject

import java.io.IOException

class UpdateClientCommand(context: Context,
                          private val name: String,
                          private val birthday: String?) : AbsCommand<ClientResponse>(
    ClientResponse::class.java, context) {

    @Throws(IOException::class)
    override fun execute(): ClientResponse {
        val response = getApi().updateClient(json).execute().body()!!
        // Cached or error responses leave the stored client unchanged.
        if (!response.isCache && !response.isError) {
            UserPref.setClient(response.data)
        }
        return response
    }

    /**
     * Built on first use in execute and reused afterwards. date_of_birth is added only for a
     * non-empty birthday, so null or an empty birthday sends only action and name.
     */
    private val json: JsonObject by lazy {
        val json = JsonObject()
        json.addProperty("action", "update")
        json.addProperty("name", name)
        if (!birthday.isNullOrEmpty()) {
            json.addProperty("date_of_birth", birthday)
        }
        json
    }
}
