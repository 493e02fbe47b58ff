package com.norneno.domain

import android.content.Context
import com.norneno.domain.managers.CrashlyticsManager

/**
 * Reports the crash, then hands it to the handler that was installed before, which ends the process.
 */
class CustomUncaughtExceptionHandler(private val context: Context) : Thread.UncaughtExceptionHandler {
    private val previous: Thread.UncaughtExceptionHandler? = Thread.getDefaultUncaughtExceptionHandler()

    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        CrashlyticsManager.logThrowable(throwable)
        previous?.uncaughtException(thread, throwable)
    }
}
