/*
 * Exercises the price, minimum-order, delivery, modifier-limit, basket and truncation rules on
 * hand-built menu objects. food makes a food whose only parameter costs the given amount and holds
 * the given modifier groups. Each group holds modifiers 1 and 2 at 10 each. sumManager builds a
 * SumManager over a delivery with minSum, a pickup minimum of 100, a delivery cost of 50 and an
 * optional free-delivery sum.
 */
package com.norneno.domain

import com.norneno.data.dto.ActivityField
import com.norneno.data.dto.CartItem
import com.norneno.data.dto.delivery.DeliveryInfo
import com.norneno.data.dto.foods.CategoryModifiers
import com.norneno.data.dto.foods.Food
import com.norneno.data.dto.foods.FoodParameter
import com.norneno.data.dto.foods.Modifier
import com.norneno.data.dto.foods.SelectType
import com.norneno.data.dto.locations.City
import com.norneno.data.dto.locations.District
import com.norneno.data.dto.settings.BonusesSettings
import com.norneno.data.dto.settings.RegionalSettings
import com.norneno.data.pref.SettingsPref
import com.norneno.domain.managers.DeliveryManager
import com.norneno.domain.managers.DiscountManager
import com.norneno.domain.managers.ModifiersManager
import com.norneno.domain.managers.SumManager
import com.norneno.extension.floorNumber
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MenuRulesTest {

    private val context = RuntimeEnvironment.getApplication()

    private fun modifier(id: Int, cost: Double = 10.0) = Modifier().apply { this.id = id; this.cost = cost; name = "m$id" }

    private fun group(type: SelectType, required: Boolean = false) = CategoryModifiers().apply {
        selectType = type
        this.required = required
        name = "g"
        modifiers = listOf(modifier(1), modifier(2))
    }

    /**
     * id and parameterId both come from the cost, so two foods at 100.0 share id 100, which the
     * basket test relies on.
     */
    private fun food(cost: Double, vararg groups: CategoryModifiers) = Food().apply {
        id = cost.toInt()
        parameters = listOf(FoodParameter().apply { parameterId = cost.toInt(); this.cost = cost; categoryModifiers = groups.toMutableList() })
    }

    private fun sumManager(minSum: Double = 500.0, freeFrom: Double? = null) = SumManager(DeliveryManager(City(), District(), DeliveryInfo().apply {
        this.minSum = minSum
        minSumPickup = 100.0
        costDelivery = 50.0
        freeDeliverySum = freeFrom
    }), DiscountManager())

    @Test
    fun priceCountsModifiersAndMinimumLeavesOutExcludedItemsAndBonuses() {
        // One unit costs 100 + 2 × 10 = 120, so a count of 3 makes a line of 360.
        val withModifier = food(100.0, group(SelectType.ALL_UNLIMITED)).apply { chosenParameter.categoryModifiers!![0].modifiers!![0].count = 2 }
        val basket = Basket().apply {
            addItem(CartItem(withModifier).apply { count = 3 })
            // This 200 item opts out of the minimum sum and of free delivery, so neither total
            // below counts it.
            addItem(CartItem(food(200.0).apply { cartSettings.minimumSum = false; cartSettings.freeDelivery = false }))
        }
        val sums = sumManager(freeFrom = 300.0)

        assertEquals(360.0, sums.getPrice(basket.items[0]), 0.0)
        // Only the 360 line counts toward the minimum, and under default bonus settings the 60
        // passed in is not taken off.
        assertEquals(360.0, sums.getCurrentMinPrice(basket, false, 60.0), 0.0)
        // 360 falls short of minSum 500. With the flag set to true the check passes, as 360 does
        // reach the pickup minimum of 100.
        assertFalse(sums.checkMinSum(basket, false, 0.0))
        assertTrue(sums.checkMinSum(basket, true, 0.0))
        // 360 reaches the free-delivery sum of 300, so delivery costs 0.
        assertEquals(0.0, sums.getDeliveryCost(basket, false), 0.0)

        SettingsPref.setRegionalSettings(RegionalSettings().apply { bonuses = BonusesSettings().apply { minimumSum = false } })
        // With bonuses left out of the minimum, the 60 is taken off: 360 − 60 = 300.
        assertEquals(300.0, sums.getCurrentMinPrice(basket, false, 60.0), 0.0)
        // Against a free-delivery sum of 400, delivery costs 50. Counting the 200 item would have
        // reached 400 and made delivery free.
        assertEquals(50.0, sumManager(freeFrom = 400.0).getDeliveryCost(basket, false), 0.0)
    }

    @Test
    fun modifierLimitsFollowTheSelectType() {
        val manager = ModifiersManager(ActivityField.FOOD_AND_DRINK)
        val oneOne = group(SelectType.ONE_ONE)
        // addModifier returns null when it accepts a modifier and something non-null when it
        // refuses. ONE_ONE takes one modifier, once: a second modifier and a repeat are both
        // refused.
        assertNull(manager.addModifier(context, oneOne, oneOne.modifiers!![0], null))
        assertNotNull(manager.addModifier(context, oneOne, oneOne.modifiers!![1], null))
        assertNotNull(manager.addModifier(context, oneOne, oneOne.modifiers!![0], null))

        val oneUnlimited = group(SelectType.ONE_UNLIMITED)
        // ONE_UNLIMITED lets the same modifier repeat but refuses a different one.
        assertNull(manager.addModifier(context, oneUnlimited, oneUnlimited.modifiers!![0], null))
        assertNull(manager.addModifier(context, oneUnlimited, oneUnlimited.modifiers!![0], null))
        assertNotNull(manager.addModifier(context, oneUnlimited, oneUnlimited.modifiers!![1], null))

        val allOne = group(SelectType.ALL_ONE, required = true)
        // A required ALL_ONE group with nothing chosen fails the check. Each modifier may then be
        // added once, and after that the counts are 1 and 1 and the check passes.
        assertNotNull(manager.checkModifiers(context, listOf(allOne)))
        assertNull(manager.addModifier(context, allOne, allOne.modifiers!![0], null))
        assertNull(manager.addModifier(context, allOne, allOne.modifiers!![1], null))
        assertNotNull(manager.addModifier(context, allOne, allOne.modifiers!![1], null))
        assertEquals(listOf(1, 1), allOne.modifiers!!.map { it.count })
        assertNull(manager.checkModifiers(context, listOf(allOne)))
    }

    @Test
    fun basketMergesSameModifiersAndMenuSetsCount() {
        val basket = Basket()
        val plain = food(100.0, group(SelectType.ALL_UNLIMITED)).apply { parameterCount = 2 }
        // Without modifiers, a repeated add merges into one line and sets its count to the new
        // parameterCount (2, then 1) rather than adding to it.
        basket.addFoodItem(plain)
        plain.parameterCount = 1
        basket.addFoodItem(plain)
        assertEquals(listOf(1), basket.items.map { it.count })

        fun withModifier(id: Int) = food(100.0, group(SelectType.ALL_UNLIMITED)).apply {
            modifierCount = 1
            parameterCount = 2
            chosenParameter.categoryModifiers!![0].modifiers!!.first { it.id == id }.count = 1
        }
        basket.addFoodItem(withModifier(1))
        basket.addFoodItem(withModifier(1))
        basket.addFoodItem(withModifier(2))
        // Lines with the same modifiers merge by adding counts, 2 + 2 = 4, while modifier 2 makes
        // its own line of 2.
        assertEquals(listOf(1, 4, 2), basket.items.map { it.count })

        // Removes the line for food 100 without modifiers, whose count was 1, and leaves the lines
        // with modifiers.
        basket.decCountItemWithoutModifiers(100)
        assertEquals(listOf(4, 2), basket.items.map { it.count })
    }

    @Test
    fun truncationKeepsTheDigitsOfLargeAndSmallValues() {
        // Their plain strings are 1.234567898E7 and 1.2E-4.
        assertEquals(12345678.9, 12345678.98.floorNumber(1), 0.0)
        // The values are truncated, not rounded: .98 keeps .9, and 0.00012 keeps 0.0001 at four
        // places.
        assertEquals(0.0001, 0.00012.floorNumber(4), 0.0)
    }
}
