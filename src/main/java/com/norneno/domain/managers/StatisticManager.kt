package com.norneno.domain.managers

import android.content.Context
import com.norneno.data.pref.SettingsPref
import com.norneno.data.ws.response.SendStaticResponse
import com.norneno.domain.background.callback.BaseLoadCallback
import com.norneno.domain.command.RegisterApplicationCommand
import com.norneno.domain.controller.IController
import com.norneno.presentation.utils.AppExecutors

/**
 * After an update or a new token: fetches the push token off the main thread, then registers the
 * device with it; the flag is cleared only once the server has taken the registration.
 */
class StatisticManager(private val context: Context, private val controller: IController,
                       private val executors: AppExecutors) {

    fun run() {
        if (!SettingsPref.isNeedUpdatePushToken()) return
        val callback = BaseLoadCallback<SendStaticResponse>()
        callback.setOnSuccess { if (!it.isError) SettingsPref.setNeedUpdatePushToken(false) }
        callback.setOnError { CrashlyticsManager.logThrowable(it) }
        executors.diskIO().execute {
            SettingsPref.savePushToken(PushTokenManager(context).registerDevice())
            executors.mainThread().execute { controller.execute(RegisterApplicationCommand(context, false), callback, false) }
        }
    }
}
