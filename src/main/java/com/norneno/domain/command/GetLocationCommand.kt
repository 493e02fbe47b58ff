package com.norneno.domain.command

import android.content.Context

import com.norneno.data.pref.LocationPref
import com.norneno.data.ws.response.LocationsResponse

import java.io.IOException

/**
 * useCache: the list may be served from the cache; the background refresh passes false, so it
 * neither reads nor keeps the cache. Each zone's server has its own list.
 */
class GetLocationCommand(context: Context, private val useCache: Boolean = true)
    : AbsCommand<LocationsResponse>(LocationsResponse::class.java, context) {

    @Throws(IOException::class)
    override fun execute(): LocationsResponse {
        return getApi().getLocations(timestampValue).execute().body()!!
    }

    override fun getCacheKey(): String? = if (useCache) "getLocations_" + LocationPref.getZone() else null
}
