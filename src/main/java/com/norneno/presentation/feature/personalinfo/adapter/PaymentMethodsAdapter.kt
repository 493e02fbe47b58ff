/*
 * Supplies the spinner label for each payment option, swapping in localized strings for cash and
 * two known card variants and falling back to the raw name otherwise.
 */
package com.norneno.presentation.feature.personalinfo.adapter

import android.content.Context
import com.norneno.R
import com.norneno.data.dto.payment.Payment
import com.norneno.extension.getResString
import com.norneno.presentation.base.adapter.BaseSpinnerAdapter

class PaymentMethodsAdapter(context: Context, data: List<Payment>) : BaseSpinnerAdapter<Payment>(context, data) {

    override fun getFormatShowingItemName(item: Payment): String {
        // Cash is checked first, so a cash entry gets the cash label whatever its name says.
        if (item.isCash) {
            return getResString(R.string.payment_cash)
        } else {
            // Only these two exact names are mapped; any other non-cash name, including one that
            // differs only in case or spacing, is shown as given.
            when (item.name) {
                "Visa/MasterCard(Online)" -> return getResString(R.string.payment_card_online)
                "Visa/MasterCard(Courier)" -> return getResString(R.string.payment_card_courier)
                else ->    return item.name
            }
        }
    }
}
