package com.norneno.data.dto

import android.support.annotation.StringRes
import com.norneno.R

/**
 * Group of a checkout field; its description is the title of that block.
 */
enum class PersonalFields(@StringRes private val description: Int, @StringRes private val singleDescription: Int = description) {
    COMMON_INFORMATION(R.string.personal_fields_common_information),
    SENDER(R.string.personal_fields_sender, R.string.personal_fields_contacts),
    RECIPIENT(R.string.personal_fields_recipient),
    ADDRESS(R.string.personal_fields_address),
    ADDITIONAL(R.string.personal_fields_additional),
    PREPAYMENT(R.string.personal_fields_prepayment),
    BASKET(R.string.personal_fields_basket),
    HISTORY_OPERATION(R.string.personal_fields_history_operation);

    /**
     * noRecipients: the sender is the only person of the order, so its block gets the single title.
     */
    @StringRes
    fun getDescription(noRecipients: Boolean = false): Int = if (noRecipients) singleDescription else description
}
