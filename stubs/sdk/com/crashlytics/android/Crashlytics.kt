// Stand-in for Crashlytics (com.crashlytics.android), which no registry serves: it records what it
// is given, in memory, and sends nothing.
package com.crashlytics.android

class Crashlytics {
    companion object {
        @JvmStatic val logged = mutableListOf<String>()
        @JvmStatic val exceptions = mutableListOf<Throwable>()
        @JvmStatic val keys = mutableMapOf<String, String>()
        @JvmStatic var user: String? = null

        @JvmStatic fun log(message: String) { logged.add(message) }
        @JvmStatic fun logException(throwable: Throwable) { exceptions.add(throwable) }
        @JvmStatic fun setString(key: String, value: String) { keys[key] = value }
        @JvmStatic fun setUserIdentifier(id: String) { user = id }
    }
}
