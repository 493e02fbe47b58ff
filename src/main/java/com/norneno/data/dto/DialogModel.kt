/*
 * Dialog entry: a title, an optional click action, and whether it closes the dialog (true unless
 * set).
 */
package com.norneno.data.dto

class DialogModel(val title: String, val clickListener: (() -> Unit)?, val dismissDialog: Boolean = true)
