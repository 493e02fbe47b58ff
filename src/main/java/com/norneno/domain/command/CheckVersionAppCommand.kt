/*
 * Asks the server about the app version, sending the device's Android SDK level and the installed
 * version code as strings. It keeps AbsCommand's null cache key, so every run goes to the server.
 */
package com.norneno.domain.command

import android.content.Context
import android.os.Build

import com.norneno.data.ws.response.VersionAppResponse
import com.norneno.domain.utility.DomainUtils

import java.io.IOException

import javax.inject.Inject

class CheckVersionAppCommand @Inject constructor(private val context: Context)
    : AbsCommand<VersionAppResponse>(VersionAppResponse::class.java, context) {

    @Throws(IOException::class)
    override fun execute(): VersionAppResponse {
        return getApi().checkVersionApp(Build.VERSION.SDK_INT.toString(),
                DomainUtils.getCurrentAppVersionCode(context).toString()).execute().body()!!
    }
}
