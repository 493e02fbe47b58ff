// Stand-in for Firebase's FirebaseApp, which no registry serves here: it keeps the context it is
// initialised with and connects to nothing.
package com.google.firebase

import android.content.Context

class FirebaseApp private constructor(val applicationContext: Context) {
    companion object {
        private var instance: FirebaseApp? = null

        @JvmStatic fun initializeApp(context: Context): FirebaseApp? {
            instance = FirebaseApp(context.applicationContext ?: context)
            return instance
        }

        @JvmStatic fun getInstance(): FirebaseApp =
                instance ?: throw IllegalStateException("FirebaseApp is not initialized")
    }
}
