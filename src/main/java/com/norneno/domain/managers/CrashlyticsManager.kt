/*
 * Static wrapper that forwards throwables, log lines, the user identifier and two custom keys,
 * app_name and zone, to Crashlytics.
 */
package com.norneno.domain.managers

import com.crashlytics.android.Crashlytics

object CrashlyticsManager {
    fun logThrowable(throwable: Throwable) = Crashlytics.logException(throwable)

    fun logMessage(message: String) = Crashlytics.log(message)

    fun setAppName(appName: String, zone: String) {
        Crashlytics.setString("app_name", appName)
        Crashlytics.setString("zone", zone)
    }

    fun setUserId(id: String) = Crashlytics.setUserIdentifier(id)
}
