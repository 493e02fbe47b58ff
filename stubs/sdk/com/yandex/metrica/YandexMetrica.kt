// Stand-in for Yandex Metrica (com.yandex.metrica), which no registry serves: it records the
// configuration, sessions and events in memory and sends nothing.
package com.yandex.metrica

import android.app.Activity
import android.app.Application
import android.content.Context

class YandexMetricaConfig private constructor(val apiKey: String, val installedAppCollecting: Boolean) {
    class Builder(private val apiKey: String) {
        private var installedAppCollecting = false
        fun withInstalledAppCollecting(enabled: Boolean): Builder = apply { installedAppCollecting = enabled }
        fun build() = YandexMetricaConfig(apiKey, installedAppCollecting)
    }

    companion object {
        @JvmStatic fun newConfigBuilder(apiKey: String) = Builder(apiKey)
    }
}

object YandexMetrica {
    @JvmStatic var config: YandexMetricaConfig? = null
    @JvmStatic val events = mutableListOf<String>()
    @JvmStatic var resumedActivity: Activity? = null

    @JvmStatic fun activate(context: Context, config: YandexMetricaConfig) { this.config = config }
    /**
     * Empty in this stub, unlike Yandex Metrica, which then tracks activities itself; here
     * sessions move only through resumeSession and pauseSession.
     */
    @JvmStatic fun enableActivityAutoTracking(application: Application) {}
    @JvmStatic fun resumeSession(activity: Activity) { resumedActivity = activity }
    @JvmStatic fun pauseSession(activity: Activity) { if (resumedActivity == activity) resumedActivity = null }
    @JvmStatic fun reportEvent(event: String) { events.add(event) }
}
