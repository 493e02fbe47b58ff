// Stand-in for Firebase Cloud Messaging's message, which no registry serves here: the data payload
// is the bundle's string entries.
package com.google.firebase.messaging

import android.os.Bundle

class RemoteMessage(bundle: Bundle) {
    val data: Map<String, String> = bundle.keySet().mapNotNull { key -> bundle.getString(key)?.let { key to it } }.toMap()
}
