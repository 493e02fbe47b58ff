/*
 * Posts the order JSON object to the web order endpoint and returns its response. It has no cache
 * key, so nothing is cached.
 */
package com.norneno.domain.command

import android.content.Context

import com.norneno.data.ws.response.SendWebOrderResponse
import com.google.gson.JsonObject

import java.io.IOException

class SendWebOrderCommand(context: Context, private val order: JsonObject)
    : AbsCommand<SendWebOrderResponse>(SendWebOrderResponse::class.java, context) {

    @Throws(IOException::class)
    override fun execute() = getApi().sendWebOrder(order).execute().body()!!
}
