/*
 * Fetches client bonus data, passing limit, lastId and the base command's timestamp, and caches
 * each limit/lastId pair separately.
 */
package com.norneno.domain.command

import android.content.Context

import com.norneno.data.ws.response.ClientBonusesResponse

import java.io.IOException

import javax.inject.Inject

class BonusesCommand @Inject constructor(context: Context,
                                          private val limit: Int,
                                          private val lastId: String?) : AbsCommand<ClientBonusesResponse>(
    ClientBonusesResponse::class.java, context) {

    @Throws(IOException::class)
    override fun execute(): ClientBonusesResponse {
        // Retrofit's body() is null for an unsuccessful HTTP response, so !! then throws a
        // NullPointerException.
        return getApi().clientBonusesInfo(limit, lastId, timestampValue).execute().body()!!
    }

    /**
     * A null lastId becomes the text null, so limit 20 gives GetBonusesCommand20null.
     */
    override fun getCacheKey(): String = "GetBonusesCommand$limit$lastId"
}
