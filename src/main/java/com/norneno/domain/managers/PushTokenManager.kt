/*
 * Fetches a Firebase Cloud Messaging token for the device with a blocking call, so it must run off
 * the main thread; an empty string means Play Services are unavailable or the request failed.
 */
package com.norneno.domain.managers

import android.content.Context
import android.support.annotation.WorkerThread
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.firebase.iid.FirebaseInstanceId

class PushTokenManager(private val context: Context) {

    @WorkerThread
    fun registerDevice(): String {
        // Skips the token request entirely when Play Services are not reported as SUCCESS.
        if (!isExistsPlayServices()) return ""

        return try {
            FirebaseInstanceId.getInstance().getToken("YOUR_PUSH_SENDER_ID", "FCM")
        } catch (e: Exception) {
            CrashlyticsManager.logThrowable(e)
            ""
        }
    }

    private fun isExistsPlayServices(): Boolean {
        val availability = GoogleApiAvailability.getInstance()
        val resultCode = availability.isGooglePlayServicesAvailable(context)
        return resultCode == ConnectionResult.SUCCESS
    }
}
