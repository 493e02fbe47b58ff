/*
 * Fetches translations through the settings API rather than the main API.
 */
package com.norneno.domain.command

import android.content.Context

import com.norneno.data.ws.response.TranslateResponse

import java.io.IOException
import java.util.Locale

import javax.inject.Inject

class GetTranslateCommand @Inject constructor(context: Context)
    : AbsCommand<TranslateResponse>(TranslateResponse::class.java, context) {

    @Throws(IOException::class)
    override fun execute(): TranslateResponse {
        return getSettingsApi().getTranslations(timestamp = timestampValue).execute().body()!!
    }

    override fun getCacheKey(): String? {
        // Keyed only by the device language, for example en. Each language gets its own cached
        // entry, and a locale change selects another.
        return Locale.getDefault().language
    }
}
