package com.norneno.domain.managers

import android.content.Context
import com.norneno.data.pref.SettingsPref
import com.norneno.data.ws.response.SendStaticResponse
import com.norneno.domain.background.callback.BaseLoadCallback
import com.norneno.domain.command.RegisterApplicationCommand
import com.norneno.domain.controller.IController
import com.norneno.presentation.utils.AppExecutors

/**
 * Registers the device and its push token with the server after an update or a new token; the flag
 * is cleared only once the server has taken the registration.
 */
class StatisticManager(private val context: Context, private val controller: IController,
                       private val executors: AppExecutors) {

    fun run() {
        if (!SettingsPref.isNeedUpdatePushToken()) return
        val callback = BaseLoadCallback<SendStaticResponse>()
        callback.setOnSuccess { if (!it.isError) SettingsPref.setNeedUpdatePushToken(false) }
        callback.setOnError { CrashlyticsManager.logThrowable(it) }
        executors.mainThread().execute { controller.execute(RegisterApplicationCommand(context, false), callback, false) }
    }
}
