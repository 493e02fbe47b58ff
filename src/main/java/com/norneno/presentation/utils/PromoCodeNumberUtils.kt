/*
 * Masks, formats and extracts promo codes of four letters, a hyphen and four digits.
 * PROMOCODE_LENGTH of 9 counts the hyphen.
 */
package com.norneno.presentation.utils

import android.widget.EditText
import com.redmadrobot.inputmask.MaskedTextChangedListener
import com.redmadrobot.inputmask.helper.Mask
import com.redmadrobot.inputmask.model.CaretString

private const val MASK = "[AAAA]-[0000]"

private const val SUFFIX_POSITION = 4

object PromoCodeNumberUtils {

    var PROMOCODE_LENGTH = 9
        private set

    fun installWatcher(editText: EditText) {
        editText.addTextChangedListener(MaskedTextChangedListener(MASK, editText, null))
        editText.hint = "XXXX-0000"
    }

    fun formatPromoCode(value: String?): String? {
        // Only input of at least 8 characters, the code without its hyphen, is formatted. For
        // example, ABCD1234 becomes ABCD-1234 by inserting at index 4.
        if (value == null || value.length < PROMOCODE_LENGTH - 1) return null

        return StringBuilder(value).insert(SUFFIX_POSITION, "-").toString()
    }

    fun extractPromoCode(maskString: String?): String? {
        if (maskString == null) return null

        val mask = Mask(MASK)
        // Only a fully filled mask returns a value. The extracted value leaves out the hyphen,
        // which sits outside the mask's brackets.
        val result = mask.apply(CaretString(maskString, maskString.length), true)
        return if (!result.complete) {
            null
        } else result.extractedValue
    }
}
