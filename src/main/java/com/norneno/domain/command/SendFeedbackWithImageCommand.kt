/*
 * Sends feedback text about an order together with an image file as a multipart upload. The result
 * is never cached.
 */
package com.norneno.domain.command

import android.content.Context

import com.norneno.data.dto.feedback.FeedBackType
import com.norneno.data.ws.response.SendFeedBackResponse

import java.io.File
import java.io.IOException

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class SendFeedbackWithImageCommand(context: Context?,
                                   private val text: String,
                                   private val type: FeedBackType,
                                   private val file: File,
                                   private val orderId: String) : AbsCommand<SendFeedBackResponse>(
    SendFeedBackResponse::class.java, context) {

    @Throws(IOException::class)
    override fun execute(): SendFeedBackResponse {
        val body = RequestBody.create(MediaType.parse("image/*"), file)
        // The form part is named file, and it carries the file's own name as its filename.
        val part = MultipartBody.Part.createFormData("file", file.name, body)
        return getApi().sendFeedBackWithImage(text, type.name, orderId, part).execute().body()!!
    }
}
