package com.norneno.domain.managers

import com.norneno.data.dto.CartItem

/**
 * Bonuses paid are the basket's discount: they may pay only for items that take discounts and
 * whose bonuses may be withdrawn.
 */
class DiscountManager {

    fun isDiscountable(item: CartItem): Boolean = item.cartSettings.discount && item.bonuses?.withdraw != false
}
