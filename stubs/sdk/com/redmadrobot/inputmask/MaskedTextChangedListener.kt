// Stand-in for the redmadrobot input mask (com.redmadrobot.inputmask), which no registry serves: a
// TextWatcher that keeps the field's text formatted by the mask and reports the extracted value.
package com.redmadrobot.inputmask

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import com.redmadrobot.inputmask.helper.Mask
import com.redmadrobot.inputmask.model.CaretString

open class MaskedTextChangedListener(
        format: String,
        private val field: EditText,
        private val valueListener: ValueListener?
) : TextWatcher {

    interface ValueListener {
        fun onTextChanged(maskFilled: Boolean, extractedValue: String)
    }

    private val mask = Mask(format)
    private var deleting = false
    private var editing = false

    fun placeholder(): String = mask.placeholder()

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        deleting = after < count
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

    override fun afterTextChanged(s: Editable?) {
        if (editing || s == null) return
        val text = s.toString()
        val caret = field.selectionEnd.coerceIn(0, text.length)
        // On deletion the fixed characters are not put back, so they can be erased.
        val result = mask.apply(CaretString(text, caret), !deleting)
        editing = true
        if (result.formattedText.string != text) {
            field.setText(result.formattedText.string)
            field.setSelection(result.formattedText.caretPosition.coerceIn(0, field.text.length))
        }
        editing = false
        valueListener?.onTextChanged(result.complete, result.extractedValue)
    }
}
