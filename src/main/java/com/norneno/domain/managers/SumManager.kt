package com.norneno.domain.managers

import com.norneno.data.dto.CartItem
import com.norneno.data.pref.SettingsPref
import com.norneno.domain.Basket

/**
 * Sums of the basket. An item's price is (parameter cost + each modifier's cost × count) × count.
 */
class SumManager(private val deliveryManager: DeliveryManager, private val discountManager: DiscountManager) {

    fun getPrice(item: CartItem): Double {
        val modifiers = item.chosenParameter.categoryModifiers.orEmpty().flatMap { it.modifiers.orEmpty() }
        return (item.chosenParameter.cost + modifiers.sumOf { it.cost * it.count }) * item.count
    }

    fun getSum(basket: Basket): Double = basket.items.sumOf { getPrice(it) }

    fun getMinSum(isPickup: Boolean): Double = deliveryManager.getMinSum(isPickup)

    /**
     * The sum that counts towards the minimum: items excluded from it don't, and bonuses paid don't
     * when the bonuses settings say so (minimumSum == false).
     */
    fun getCurrentMinPrice(basket: Basket, isPickup: Boolean, bonusesToPay: Double): Double {
        val sum = basket.items.filter { it.cartSettings.minimumSum }.sumOf { getPrice(it) }
        return if (SettingsPref.bonusesSettings?.minimumSum == false) sum - bonusesToPay else sum
    }

    fun checkMinSum(basket: Basket, isPickup: Boolean, bonusesToPay: Double): Boolean =
            getCurrentMinPrice(basket, isPickup, bonusesToPay) >= getMinSum(isPickup)

    /**
     * Pickup costs nothing; delivery is free once the items that count for it reach the free sum.
     */
    fun getDeliveryCost(basket: Basket, isPickup: Boolean): Double =
            if (isPickup) 0.0 else deliveryManager.getDeliveryCost(basket.items.filter { it.cartSettings.freeDelivery }.sumOf { getPrice(it) })

    fun getTotal(basket: Basket, isPickup: Boolean, bonusesToPay: Double): Double =
            getSum(basket) + getDeliveryCost(basket, isPickup) - bonusesToPay

    /**
     * No more than the client has, nor than the items bonuses may pay for.
     */
    fun getMaxBonusesToPay(basket: Basket, clientBonuses: Double): Double =
            minOf(clientBonuses, basket.items.filter { discountManager.isDiscountable(it) }.sumOf { getPrice(it) })
}
