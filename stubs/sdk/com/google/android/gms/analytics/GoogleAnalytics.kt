// Stand-in for Google Analytics for Android (com.google.android.gms.analytics): Maven Central serves
// play-services-analytics only as an empty shell without its implementation. Trackers record the
// hits they are sent, in memory, and send nothing.
package com.google.android.gms.analytics

import android.content.Context

class GoogleAnalytics private constructor() {
    fun newTracker(trackingId: String) = Tracker(trackingId)

    companion object {
        private val instance = GoogleAnalytics()
        @JvmStatic fun getInstance(context: Context) = instance
    }
}

class Tracker(val trackingId: String) {
    var screenName: String? = null
        private set
    var advertisingIdCollection = false
        private set
    val hits = mutableListOf<Map<String, String>>()

    fun setScreenName(name: String) { screenName = name }
    fun enableAdvertisingIdCollection(enabled: Boolean) { advertisingIdCollection = enabled }
    fun send(hit: Map<String, String>) { hits.add(hit + ("screen" to (screenName ?: ""))) }
}

object HitBuilders {
    class ScreenViewBuilder {
        fun build(): Map<String, String> = mapOf("type" to "screenview")
    }

    class EventBuilder {
        private val params = mutableMapOf("type" to "event")
        fun setCategory(category: String) = apply { params["category"] = category }
        fun setAction(action: String) = apply { params["action"] = action }
        fun setLabel(label: String) = apply { params["label"] = label }
        fun build(): Map<String, String> = params
    }
}
