// Stand-in for Firebase Instance ID, which no registry serves here: it makes one random token per
// sender and scope for this process, as the real service hands one token to a device.
package com.google.firebase.iid

import java.util.UUID

class FirebaseInstanceId private constructor() {
    private val tokens = mutableMapOf<String, String>()

    @Synchronized
    fun getToken(senderId: String, scope: String): String =
            tokens.getOrPut("$senderId/$scope") { UUID.randomUUID().toString().replace("-", "") }

    companion object {
        private val instance = FirebaseInstanceId()
        @JvmStatic fun getInstance(): FirebaseInstanceId = instance
    }
}
