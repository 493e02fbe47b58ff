// Stand-in for Flurry analytics (com.flurry.android), which no registry serves: it records the key,
// sessions and events in memory and sends nothing.
package com.flurry.android

import android.content.Context

object FlurryAgent {
    @JvmStatic var apiKey: String? = null
    @JvmStatic val events = mutableListOf<String>()
    @JvmStatic var openSessions = 0

    class Builder {
        fun build(context: Context, apiKey: String) { FlurryAgent.apiKey = apiKey }
    }

    @JvmStatic fun onStartSession(context: Context) { openSessions++ }
    @JvmStatic fun onEndSession(context: Context) { openSessions-- }
    @JvmStatic fun logEvent(event: String) { events.add(event) }
}
