package com.norneno.presentation.base.dialog

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.support.annotation.StringRes
import android.widget.Toast

import com.norneno.R
import com.norneno.domain.managers.CrashlyticsManager
import com.norneno.extension.createDialog
import com.norneno.extension.getResString

/**
 * диалог для предложения обновить приложение
 *
 * при [isForce] == true, при нажатии нельзя закрыть и приложение отправляет в Google PLay
 */
class UpdateAppDialog(context: Context, message: String, private val isForce: Boolean) {

    /**
     * The dialog is cancelable only when the update is not forced.
     */
    private val dialog: Dialog = context.createDialog(message = message, cancelable = !isForce) {
        customButton(getResString(R.string.general_refresh), action = { openGooglePlay(context) })
    }

    fun show() {
        dialog.show()
    }

    private fun openGooglePlay(context: Context) {
        try {
            // отправляем в Google Play c произвольным id - id приложения
            val url = "https://play.google.com/store/apps/details?id=${context.packageName}"
            val intent = Intent(Intent.ACTION_VIEW).apply {
                data = Uri.parse(url)
            }
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            /**
             * Если не получилось открыть Google PLay, то выведем Error
             */
            CrashlyticsManager.logThrowable(e)
            Toast.makeText(context, R.string.error_not_found_application, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Resolves the resource to text first, then uses the main constructor.
     */
    constructor(context: Context, @StringRes messageResId: Int, isForce: Boolean) : this(context, getResString(messageResId), isForce)
}
