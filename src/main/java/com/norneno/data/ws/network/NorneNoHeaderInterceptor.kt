/*
 * OkHttp interceptor that rebuilds each outgoing request with identity and context headers before
 * passing it down the chain. The device and application UUIDs are created once, saved through
 * SettingsPref and reused on later launches. The signature is derived from both UUIDs once per
 * instance. The push token, chain, branch and session are read again on every request, so changes
 * to them take effect without a new interceptor.
 */
package com.norneno.data.ws.network

import com.norneno.data.pref.LocationPref
import com.norneno.data.pref.SettingsPref
import com.norneno.data.pref.UserPref
import com.norneno.domain.utility.DomainUtils

import java.util.Locale

import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class NorneNoHeaderInterceptor(private val fromSettings: Boolean) : Interceptor {

    /**
     * This value is resolved on the first request and then kept, so a later locale change during
     * this interceptor's life is not reflected.
     */
    private val language by lazy { Locale.getDefault().language }
    private val deviceUUID: String
    private val applicationUUID: String
    private val signature: String

    init {
        // Generate and persist the UUIDs on first use, otherwise reuse the saved ones
        val savedDeviceUUID = SettingsPref.getDeviceUUID()
        val savedApplicationUUID = SettingsPref.getApplicationUUID()
        if (savedDeviceUUID.isNullOrEmpty()) {
            deviceUUID = DomainUtils.getUUIDDevice()
            SettingsPref.saveDeviceUUID(deviceUUID)
        } else {
            deviceUUID = savedDeviceUUID
        }
        if (savedApplicationUUID.isNullOrEmpty()) {
            applicationUUID = DomainUtils.getUUIDApplication()
            SettingsPref.saveApplicationUUID(applicationUUID)
        } else {
            applicationUUID = savedApplicationUUID
        }
        // The signature is computed only after both UUIDs are settled, so it matches the values
        // that were persisted.
        signature = DomainUtils.getSign(deviceUUID, applicationUUID)
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        return chain.proceed(addHeaders(chain.request()).build())
    }


    /**
     * header() replaces any header of the same name already on the request. The optional headers
     * are left out when the push token is null or empty, when the branch id is 0, or when no
     * session id is stored.
     */
    private fun addHeaders(request: Request): Request.Builder {
        val requestBuilder = request.newBuilder()
        requestBuilder.header("charset", "UTF-8")
        requestBuilder.header(
                "authorization",
                "YOUR_AUTHORIZATION_KEY"
        )
        requestBuilder.header("Uuid-Device", deviceUUID)
        requestBuilder.header("Uuid-Application", applicationUUID)
        requestBuilder.header("signature", signature)
        val pushToken = SettingsPref.getPushToken()
        if (!pushToken.isNullOrEmpty()) requestBuilder.header("token", pushToken)
        requestBuilder.header("platform", "android")
        requestBuilder.header("chain", LocationPref.getChainId(fromSettings).toString())
        val branchId = LocationPref.getBranchId()
        if (branchId != 0) requestBuilder.header("branch", branchId.toString())
        requestBuilder.header("language", language)
        requestBuilder.header("Project", "NorneNo")
        val sessionId = UserPref.getSessionId()
        if (sessionId != null) requestBuilder.header("session", sessionId)
        return requestBuilder
    }
}
