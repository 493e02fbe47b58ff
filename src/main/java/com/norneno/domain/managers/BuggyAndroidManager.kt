package com.norneno.domain.managers

import android.os.Build

/**
 * Samsung and Wiko devices on Android 4.2 crash the support library's appcompat on start.
 */
object BuggyAndroidManager {
    fun isBuggyAndroid(): Boolean = Build.VERSION.RELEASE.startsWith("4.2") &&
            (Build.MANUFACTURER.equals("samsung", true) || Build.MANUFACTURER.equals("wiko", true))
}
