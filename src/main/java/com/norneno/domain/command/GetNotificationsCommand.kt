/*
 * Asks the server for a page of limit notifications after lastId, sending timestamp 0.
 */
package com.norneno.domain.command

import android.content.Context

import com.norneno.data.ws.response.NotificationResponse

import java.io.IOException

class GetNotificationsCommand(context: Context?,
                              private val lastId: String?,
                              private val limit: Int) : AbsCommand<NotificationResponse>(
    NotificationResponse::class.java, context) {

    @Throws(IOException::class)
    override fun execute(): NotificationResponse {
        return getApi().getNotifications(timestampValue, lastId, limit).execute().body()!!
    }

    /**
     * The branch, limit and lastId form the key. A null lastId is written as null, so branch 1
     * with limit 20 gives getNotifications_1_20null.
     */
    override fun getCacheKey(): String = "getNotifications_${branchId}_$limit$lastId"
}
