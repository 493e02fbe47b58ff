/*
 * Wraps a dialog that offers to resend an order. Its repeat button runs the caller-supplied
 * action, and its cancel button does nothing beyond closing.
 */
package com.norneno.presentation.feature.personalinfo.dialog

import android.app.Dialog
import android.content.Context
import com.norneno.R
import com.norneno.extension.createDialog
import com.norneno.extension.getResString
import com.norneno.presentation.base.dialog.cancelButton
import com.norneno.presentation.base.dialog.customButton

class ResendingDialog(context: Context) {

    private val dialog: Dialog = context.createDialog(null, getResString(R.string.personal_info_order_resend), false, null) {
        // The action is read when the button is pressed, so it can be assigned after construction
        // as long as that happens before the user taps repeat.
        customButton(R.string.general_repeat) { action?.invoke() }
        cancelButton {}
    }

    var action: (() -> Unit)? = null

    fun show() {
        dialog.show()
    }
}
