package com.norneno.presentation.base.dialog

import android.support.annotation.StringRes
import com.norneno.data.dto.DialogModel
import com.norneno.extension.getResString

/**
 * Collects the buttons of a dialog built by showDialog/createDialog, in the order they are added.
 */
class AlertBuilder {
    val items = mutableListOf<DialogModel>()
}

/**
 * Each button runs its action and then closes the dialog.
 */
fun AlertBuilder.customButton(title: String, action: () -> Unit) {
    items.add(DialogModel(title, action))
}

fun AlertBuilder.customButton(@StringRes title: Int, action: () -> Unit) = customButton(getResString(title), action)

fun AlertBuilder.okButton(action: () -> Unit) = customButton(android.R.string.ok, action)

fun AlertBuilder.cancelButton(action: () -> Unit) = customButton(android.R.string.cancel, action)
