package com.norneno.domain.command

import android.content.Context

import com.norneno.data.pref.SettingsPref
import com.norneno.data.pref.UserPref
import com.norneno.data.ws.response.SendStaticResponse

import java.io.IOException

/**
 * Registers the device and its push token with the server of the chosen location. countryChanged:
 * that is another zone's server, where the saved session does not exist, so it is dropped first.
 */
class RegisterApplicationCommand(context: Context, private val countryChanged: Boolean)
    : AbsCommand<SendStaticResponse>(SendStaticResponse::class.java, context) {

    @Throws(IOException::class)
    override fun execute(): SendStaticResponse {
        if (countryChanged) UserPref.saveSessionId(null)
        return getApi().registerApplication(SettingsPref.getPushToken() ?: "").execute().body()!!
    }
}
