/*
 * Contract for one input widget that can act as a text field, a clickable field, a spinner or a
 * checkbox. It also inherits the progress members of IProgress. By default, text changes animate,
 * setting input text does not request focus, and the view type is EDIT.
 */
package com.norneno.presentation.base.view

import android.support.annotation.StringRes
import android.view.View
import android.widget.AdapterView
import android.widget.SpinnerAdapter
import com.norneno.presentation.base.view.inputView.InputViewType

interface ITextViewInput : IProgress {
    fun setText(text: String?, animate: Boolean = true)
    fun setErrorTextResId(@StringRes errorId: Int)
    fun setRequired(required: Boolean)
    fun setInputText(text: String?, requestFocus: Boolean = false)
    /**
     * When no type is passed, the type is EDIT.
     */
    fun setInputViewType(inputViewType: InputViewType = InputViewType.EDIT)
    fun clearText()

    fun initClick(listener: View.OnClickListener?)
    fun switchClick(enable: Boolean)
    fun getTextValue(): String

    fun initSpinner(adapter: SpinnerAdapter, itemListener: AdapterView.OnItemSelectedListener?)
    fun setSpinnerPosition(position: Int)

    fun initCheckbox(listener: ((Boolean) -> Unit))
    fun setCheckbox(select: Boolean)
}
