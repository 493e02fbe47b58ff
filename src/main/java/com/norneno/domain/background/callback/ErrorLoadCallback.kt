package com.norneno.domain.background.callback

import com.norneno.R
import com.norneno.domain.exception.NoInternetException
import com.norneno.extension.showDialog
import com.norneno.presentation.base.activity.NorneNoBaseActivity
import com.norneno.presentation.base.dialog.okButton

/**
 * A screen's callback: onPreExecute runs as the request starts, with the progress; an error the
 * screen takes no onError for is shown in the standard dialog on the activity.
 */
class ErrorLoadCallback<T>(private val activity: NorneNoBaseActivity) : BaseLoadCallback<T>() {

    var onPreExecute: (() -> Unit)? = null
        @JvmName("changeOnPreExecute") set

    fun setOnPreExecute(onPreExecute: () -> Unit) {
        this.onPreExecute = onPreExecute
    }

    override fun showProgress() {
        onPreExecute?.invoke()
        super.showProgress()
    }

    override fun error(throwable: Throwable) {
        if (onError != null) {
            super.error(throwable)
            return
        }
        activity.showDialog(if (throwable is NoInternetException) R.string.error_load_no_internet else R.string.error_load_failed) {
            okButton { }
        }
    }
}
