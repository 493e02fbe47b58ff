/*
 * Loads the about data of the chosen district. It sends timestamp 0, which asks the server for all
 * of the data.
 */
package com.norneno.domain.command

import android.content.Context

import com.norneno.data.ws.response.AboutResponse

import java.io.IOException

import javax.inject.Inject

class GetAboutCommand @Inject constructor(context: Context)
    : AbsCommand<AboutResponse>(AboutResponse::class.java, context) {

    @Throws(IOException::class)
    override fun execute(): AboutResponse {
        return getApi().getAbout(timestampValue, districtId).execute().body()!!
    }

    /**
     * One entry per district, so district 5 gives getAbout_5.
     */
    override fun getCacheKey(): String = "getAbout_$districtId"
}
