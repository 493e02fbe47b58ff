/*
 * Loads the favorite items of the current session, and caches them per session id.
 */
package com.norneno.domain.command

import android.content.Context

import com.norneno.data.pref.UserPref
import com.norneno.data.ws.response.FavoriteResponse

import java.io.IOException

class GetFavoriteCommand(context: Context)
    : AbsCommand<FavoriteResponse>(FavoriteResponse::class.java, context) {

    @Throws(IOException::class)
    override fun execute(): FavoriteResponse = getApi().getFavoriteItems().execute().body()!!

    /**
     * The session id follows the name with no separator, so session abc gives
     * GetFavoriteCommandabc.
     */
    override fun getCacheKey(): String = "GetFavoriteCommand" + UserPref.getSessionId()
}
