/*
 * Sends the given food ids to the server as the full favorite list; the response is never cached.
 */
package com.norneno.domain.command

import android.content.Context

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.norneno.data.ws.response.UpdateFavoriteResponse

import java.io.IOException

/**
 * Sends the whole list: {"items": [food ids]}.
 */
class UpdateFavoriteCommand(context: Context, private val ids: List<Int>)
    : AbsCommand<UpdateFavoriteResponse>(UpdateFavoriteResponse::class.java, context) {

    @Throws(IOException::class)
    override fun execute(): UpdateFavoriteResponse {
        val body = JsonObject()
        // The ids keep their order and any duplicates. For example, [3, 7] gives {"items":[3,7]},
        // and an empty list sends an empty array.
        body.add("items", JsonArray().apply { ids.forEach { add(it) } })
        return getApi().updateFavoriteItems(body).execute().body()!!
    }
}
