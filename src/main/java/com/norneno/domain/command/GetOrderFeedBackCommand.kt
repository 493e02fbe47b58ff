/*
 * Requests order feedback from the API without a timestamp and defines no cache key of its own. It
 * throws when the body is missing.
 */
package com.norneno.domain.command

import android.content.Context

import com.norneno.data.ws.response.OrderFeedBackResponse

import java.io.IOException

class GetOrderFeedBackCommand(context: Context) : AbsCommand<OrderFeedBackResponse>(
    OrderFeedBackResponse::class.java, context) {

    @Throws(IOException::class)
    override fun execute() = getApi().getOrdersFeedback().execute().body()!!
}
