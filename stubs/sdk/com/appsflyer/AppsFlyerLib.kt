// Stand-in for the AppsFlyer SDK (com.appsflyer), which no registry serves: it records the key and
// the events in memory and sends nothing.
package com.appsflyer

import android.app.Application
import android.content.Context

class AppsFlyerLib private constructor() {
    var devKey: String? = null
        private set
    val events = mutableListOf<Pair<String, Map<String, Any>>>()

    fun startTracking(application: Application, key: String) { devKey = key }

    fun trackEvent(context: Context?, event: String, values: Map<String, Any>) { events.add(event to values) }

    companion object {
        private val instance = AppsFlyerLib()
        @JvmStatic fun getInstance(): AppsFlyerLib = instance
    }
}
