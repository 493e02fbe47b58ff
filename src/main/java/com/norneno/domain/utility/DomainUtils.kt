package com.norneno.domain.utility

import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration
import com.norneno.domain.Globals
import java.security.MessageDigest
import java.util.UUID

object DomainUtils {
    /** A new random id; the caller saves it (NorneNoHeaderInterceptor keeps it in SettingsPref). */
    fun getUUIDDevice(): String = UUID.randomUUID().toString()

    fun getUUIDApplication(): String = UUID.randomUUID().toString()

    /** SHA-256 of both ids, in lower-case hex, sent as the request signature. */
    fun getSign(deviceUUID: String, applicationUUID: String): String =
            MessageDigest.getInstance("SHA-256").digest((deviceUUID + applicationUUID).toByteArray())
                    .joinToString("") { "%02x".format(it) }

    @Suppress("DEPRECATION")
    fun getCurrentAppVersionCode(context: Context): Int =
            context.packageManager.getPackageInfo(context.packageName, 0).versionCode

    fun isTablet(): Boolean = Globals.instance.resources.configuration.screenLayout and
            Configuration.SCREENLAYOUT_SIZE_MASK >= Configuration.SCREENLAYOUT_SIZE_LARGE

    fun isHaveCamera(): Boolean =
            Globals.instance.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)
}
