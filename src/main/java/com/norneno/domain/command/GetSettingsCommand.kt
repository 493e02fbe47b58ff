/*
 * Loads the app settings through the settings API. It has no cache key, so nothing is cached.
 */
package com.norneno.domain.command

import android.content.Context

import com.norneno.data.pref.SettingsPref
import com.norneno.data.ws.response.SettingsResponse

import java.io.IOException

import javax.inject.Inject

class GetSettingsCommand @Inject constructor(context: Context)
    : AbsCommand<SettingsResponse>(SettingsResponse::class.java, context) {

    @Throws(IOException::class)
    override fun execute(): SettingsResponse {
        val response = getSettingsApi().getSettings().execute().body()!!
        // Each load stores the save-location dialog flag. A response without data leaves the
        // stored flag as it was.
        response.data?.let { SettingsPref.setNeedDialogSaveLocation(it.needDialogSaveLocation) }
        return response
    }
}
