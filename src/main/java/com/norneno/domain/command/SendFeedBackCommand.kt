/*
 * Sends feedback text about the order orderId, with the type sent as its enum constant's name. The
 * result is never cached.
 */
package com.norneno.domain.command

import android.content.Context

import com.norneno.data.dto.feedback.FeedBackType
import com.norneno.data.ws.response.SendFeedBackResponse

import java.io.IOException

class SendFeedBackCommand(context: Context?,
                          private val text: String,
                          private val type: FeedBackType,
                          private val orderId: String) : AbsCommand<SendFeedBackResponse>(
    SendFeedBackResponse::class.java, context) {

    @Throws(IOException::class)
    override fun execute() = getApi().sendFeedBack(text, type.name, orderId).execute().body()!!
}
