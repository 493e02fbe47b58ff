/*
 * Asks the server for a page of limit feedback entries of one user type, starting after lastId.
 */
package com.norneno.domain.command

import android.content.Context

import com.norneno.data.ws.response.FeedBackResponse
import com.norneno.presentation.feature.feedback.view.UserType

import java.io.IOException

/**
 * A null lastId asks for the first page; the type is the UserType's name.
 */
class GetFeedBacksCommand(context: Context?,
                          private val userType: UserType,
                          private val limit: Int,
                          private val lastId: String?) : AbsCommand<FeedBackResponse>(
    FeedBackResponse::class.java, context) {

    @Throws(IOException::class)
    override fun execute(): FeedBackResponse {
        return getApi().getFeedBacks(limit, lastId, timestampValue, userType.name).execute().body()!!
    }

    /**
     * The type, limit and lastId run together with no separators. A null lastId is written as the
     * text null, so a first page with limit 20 makes a key that ends in 20null.
     */
    override fun getCacheKey(): String = "getFeedBacks_${branchId}_$userType$limit$lastId"
}
