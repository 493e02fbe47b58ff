/*
 * Formats and validates phone numbers against an input mask, and attaches a masking text watcher
 * to an edit field. formatNumberPhone applies the mask and strips parentheses and spaces from the
 * formatted text. It then requires a full match against the regex from LocationPref. A null input,
 * an incomplete mask, a missing regex or a failed match each yields null.
 */
package com.norneno.presentation.utils

import android.widget.EditText
import com.norneno.data.pref.LocationPref
import com.redmadrobot.inputmask.MaskedTextChangedListener
import com.redmadrobot.inputmask.helper.Mask
import com.redmadrobot.inputmask.model.CaretString
import java.util.regex.Pattern

object PhoneNumberUtils {

    fun formatNumberPhone(rawNumber: String?, maskString: String?): String? {
        if (maskString == null || rawNumber == null) return null
        val mask = Mask(maskString)
        val result = mask.apply(CaretString(rawNumber, rawNumber.length), true)
        // An incomplete result means the mask was not fully filled, so the number is rejected
        // before the regex is ever compiled.
        return if (!result.complete) {
            null
        } else {
            val phoneNumber = result.formattedText.string
                    .replace("(", "")
                    .replace(")", "")
                    .replace(" ", "")
            val regex = LocationPref.getPhoneRegular(true) ?: return null
            val pattern = Pattern.compile(regex)
            val matcher = pattern.matcher(phoneNumber)
            if (matcher.matches()) {
                phoneNumber
            } else {
                null
            }
        }
    }

    fun installPhoneWatcher(mask: String?, editText: EditText) {
        if (mask != null) {
            val listener = MaskedTextChangedListener(
                    mask,
                    editText,
                    null
            )
            editText.addTextChangedListener(listener)
            // The hint shows the mask's placeholder with each 0 turned into an underscore, so
            // empty digit slots read as blanks.
            editText.hint = listener.placeholder().replace("0", "_")
        }
    }

}
