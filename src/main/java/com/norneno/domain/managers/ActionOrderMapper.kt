/*
 * Turns an order action code into display text: two action codes map to string resources here, and
 * any other code is passed on to StatusOrderManager.normalizeName.
 */
package com.norneno.domain.managers

import com.norneno.R
import com.norneno.extension.getResString

object ActionOrderMapper {

  fun normalizeName(action: String): String {
    val mappedId = when (action) {
      "not_processed" -> R.string.order_action_not_processed
      "part_refund"   -> R.string.order_action_part_refund
      else            -> null
    }
    return mappedId?.getResString() ?: StatusOrderManager.normalizeName(action)
  }
}
