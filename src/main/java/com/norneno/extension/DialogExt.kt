/*
 * Builds and shows styled alert dialogs from a fragment or any context. Every overload ends in
 * initDialog, which inflates a custom layout, fills title and message, runs the caller's
 * AlertBuilder block to collect button models, and adds one button per model. showDialog returns
 * without showing anything in screenshot mode or for a finishing or destroyed activity.
 * createDialog skips those checks and returns the dialog unshown.
 */
package com.norneno.extension

import android.app.Activity
import android.content.Context
import android.support.annotation.StringRes
import android.support.v7.app.AlertDialog
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.TextView
import com.norneno.R
import com.norneno.data.dto.DialogModel
import com.norneno.data.pref.SettingsPref
import com.norneno.presentation.base.dialog.AlertBuilder
import com.norneno.presentation.base.fragment.BaseFragment
import com.norneno.presentation.utils.FSDrawableUtil

fun BaseFragment.showDialog(
  @StringRes messageInt: Int? = null,
  cancelable: Boolean = true,
  init: (AlertBuilder.() -> Unit)? = null) {
  context.showDialog(null, messageInt?.getResString(), cancelable, null, init)
}

fun BaseFragment.showDialog(
  message: String? = null,
  cancelable: Boolean = true,
  init: (AlertBuilder.() -> Unit)? = null) {
  context.showDialog(null, message, cancelable, null, init)
}

fun BaseFragment.showDialog(
  init: (AlertBuilder.() -> Unit)? = null) {
  context.showDialog(null, null, true, null, init)
}

fun Context.showDialog(
  @StringRes messageInt: Int? = null,
  cancelable: Boolean = true,
  init: (AlertBuilder.() -> Unit)? = null) {
  showDialog(null, messageInt?.getResString(), cancelable, null, init)
}

fun Context.showDialog(
  message: String? = null,
  cancelable: Boolean = true,
  init: (AlertBuilder.() -> Unit)? = null) {
  showDialog(null, message, cancelable, null, init)
}

fun Context.showDialog(
  init: (AlertBuilder.() -> Unit)? = null) {
  showDialog(null, null, true, null, init)
}

/**
 * Without its own JVM name, this top-level function would compile to the same static signature as
 * the Context extension taking a message, because an extension receiver becomes the first
 * parameter.
 */
@JvmName("showDialogIn")
fun showDialog(
  context: Context,
  message: String? = null,
  cancelable: Boolean = true,
  init: (AlertBuilder.() -> Unit)? = null) {
  context.showDialog(message, cancelable, init)
}

fun Context.showDialog(
  title: String? = null,
  message: String? = null,
  cancelable: Boolean = true,
  customContainer: View? = null,
  init: (AlertBuilder.() -> Unit)? = null) {

  if (SettingsPref.isScreenshotMode) {
    return
  }

  // A finishing or destroyed activity cannot host a new window, so the dialog is silently dropped.
  if (this is Activity) {
    if (isFinishing || isDestroyed) {
      return
    }
  }

  initDialog(this, title, message, cancelable, customContainer, init).show()
}

fun Context.createDialog(
  title: String? = null,
  message: String? = null,
  cancelable: Boolean = true,
  customContainer: View? = null,
  init: (AlertBuilder.() -> Unit)? = null): AlertDialog {
  return initDialog(this, title, message, cancelable, customContainer, init)
}

fun Context.createDialog(
  title: String? = null,
  view: View? = null,
  cancelable: Boolean = true,
  init: (AlertBuilder.() -> Unit)? = null): AlertDialog {
  return initDialog(this, title, null, cancelable, view, init)
}

private fun initDialog(
  context: Context,
  title: String? = null,
  message: String? = null,
  cancelable: Boolean = true,
  customContainer: View? = null,
  init: (AlertBuilder.() -> Unit)? = null): AlertDialog {
  val dialogBuilder = AlertDialog.Builder(context, R.style.MainDialog)
  val view = LayoutInflater.from(context).inflate(R.layout.custom_dialog_view, null, false)
  dialogBuilder.setView(view)
  dialogBuilder.setCancelable(cancelable)

  // The dialog is created before any buttons are added because each button's click handler needs
  // this instance to dismiss it.
  val dialog = dialogBuilder.create()
  val container: ViewGroup = view.findViewById(R.id.custom_dialog_container)
  container.background = FSDrawableUtil.getDialogBackground(context)

  val dialogTitle: TextView = view.findViewById(R.id.custom_dialog_title)
  title?.let { dialogTitle.text = it }
  // If both title and message are empty, the title view is hidden. A message alone gets the
  // platform's default alert title. A non-empty title is shown as given.
  if (title.isNullOrEmpty() && message.isNullOrEmpty()) {
    dialogTitle.gone()
  } else if (title.isNullOrEmpty() && !message.isNullOrEmpty()) {
    dialogTitle.text = android.R.string.dialog_alert_title.getResString()
  }

  val builder = AlertBuilder()
  // The caller's block runs only after the title has been set, and only its collected items are
  // used.
  init?.invoke(builder)
  val items = builder.items

  if (customContainer != null) {
    // Removing the view first keeps it from being added twice. It then sits after the existing
    // children and above the buttons.
    container.removeView(customContainer)
    container.addView(customContainer)
    // The bottom margin is spacing_big when buttons follow and zero otherwise. A view with no
    // layout params is left unchanged.
    val space = if (items.isNotEmpty()) context.getDimensionPixel(R.dimen.spacing_big) else 0
    customContainer.layoutParams?.let { params -> (params as ViewGroup.MarginLayoutParams).bottomMargin = space }
  }

  if (message.isNullOrEmpty()) {
    view.findViewById<TextView>(R.id.custom_dialog_message).gone()
    view.findViewById<View>(R.id.custom_dialog_message_group).gone()
  } else {
    view.findViewById<TextView>(R.id.custom_dialog_message).text = message
  }

  // With no items, lastIndex is -1 and nothing loops. With three items, only index 2 is flagged as
  // last.
  val lastIndex = items.size - 1
  items.forEachIndexed { index, dialogModel ->
    addDialogButton(container, dialogModel, dialog, index == lastIndex)
  }

  // With no title bar and a transparent window, the container's drawable forms the visible dialog.
  dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
  dialog.window?.setBackgroundDrawableResource(R.color.transparent)

  return dialog
}

private fun addDialogButton(view: ViewGroup, dialogModel: DialogModel, dialog: AlertDialog, lastButton: Boolean) {
  val button = LayoutInflater.from(view.context).inflate(R.layout.custom_dialog_button, view, false) as Button
  button.text = dialogModel.title
  // The listener runs before the optional dismiss.
  button.setOnClickListener {
    dialogModel.clickListener?.invoke()
    if (dialogModel.dismissDialog) {
      dialog.dismiss()
    }
  }
  // A zero margin keeps spare space from trailing below the final button.
  if (lastButton) {
    (button.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin = 0
  }
  view.addView(button)
}
