/*
 * Lets a caller pass a listener along with startActivityForResult. The listener is kept under its
 * request code and runs once, when that result returns.
 */
package com.norneno.presentation.base.activity

import android.content.Intent
import android.util.SparseArray

/**
 * An activity whose views can start another activity and hear its result themselves.
 */
abstract class ActivityResultBaseActivity : NorneNoBaseActivity() {

    private val resultListeners = SparseArray<(resultCode: Int, data: Intent?) -> Unit>()

    fun startActivityForResult(intent: Intent, requestCode: Int, listener: (resultCode: Int, data: Intent?) -> Unit) {
        // A second call with the same request code replaces the earlier listener.
        resultListeners.put(requestCode, listener)
        startActivityForResult(intent, requestCode)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val listener = resultListeners.get(requestCode)
        // Request codes without a listener fall through to the normal handling.
        if (listener == null) {
            super.onActivityResult(requestCode, resultCode, data)
            return
        }
        resultListeners.remove(requestCode)
        listener(resultCode, data)
    }
}
