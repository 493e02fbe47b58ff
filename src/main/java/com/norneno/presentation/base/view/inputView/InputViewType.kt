package com.norneno.presentation.base.view.inputView

/**
 * Chooses how TextInputView takes input: typed, read-only, tapped, spinner or switch.
 */
enum class InputViewType {
    CLICK, TEXT, EDIT, SPINNER, CHECKBOX
}
