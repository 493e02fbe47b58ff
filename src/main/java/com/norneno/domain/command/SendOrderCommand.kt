/*
 * Posts an order that the caller has already built as a JSON object, and returns the server's
 * response; nothing is cached.
 */
package com.norneno.domain.command

import android.content.Context

import com.norneno.data.ws.response.SendOrderResponse
import com.google.gson.JsonObject

import java.io.IOException

class SendOrderCommand(context: Context, private val order: JsonObject)
    : AbsCommand<SendOrderResponse>(SendOrderResponse::class.java, context) {

    @Throws(IOException::class)
    override fun execute() = getApi().sendOrder(order).execute().body()!!
}
