/*
 * Loads one page of the user's order history, limit orders after lastId. Unlike the feedback and
 * notification pages, it sends no timestamp.
 */
package com.norneno.domain.command

import android.content.Context

import com.norneno.data.pref.UserPref
import com.norneno.data.ws.response.OrderHistoryResponse

import java.io.IOException

class GetOrderHistoryCommand(context: Context?,
                             private val lastId: String?,
                             private val limit: Int) : AbsCommand<OrderHistoryResponse>(
    OrderHistoryResponse::class.java, context) {

    @Throws(IOException::class)
    override fun execute(): OrderHistoryResponse {
        // The !! turns a null body into an exception, and the controller hands that exception to
        // the callback's error.
        return getApi().getOrderHistory(limit, lastId).execute().body()!!
    }

    // Keyed by session, so another session does not get these orders.
    override fun getCacheKey(): String = "getOrderHistory_$limit$lastId" + UserPref.getSessionId()
}
