/*
 * Builds and shows a two-button dialog explaining that the basket is below the minimum order sum.
 * The message is composed once, while the dialog property is initialized during construction, from
 * the basket, the pickup flag and the bonuses to pay. The buttons read listener only when clicked,
 * so it can be assigned after construction.
 */
package com.norneno.presentation.feature.basket.dialog

import android.app.Dialog
import android.content.Context

import com.norneno.R
import com.norneno.data.pref.SettingsPref
import com.norneno.domain.Basket
import com.norneno.domain.managers.SumManager
import com.norneno.domain.utility.CostFormatUtility
import com.norneno.extension.createDialog
import com.norneno.extension.getResString
import com.norneno.presentation.base.dialog.customButton

class MinSumDialog(context: Context, basket: Basket, private val sumManager: SumManager, isPickupModeActive: Boolean, bonusesToPay: Double) {

    var listener: Listener? = null

    interface Listener {
        fun onGoMenu()

        fun onCloseDialog()
    }

    private val dialog: Dialog = context.createDialog(null, getMessage(basket, isPickupModeActive, bonusesToPay)) {
        customButton(getResString(R.string.general_go_to_menu)) { listener?.onGoMenu() }
        customButton(getResString(R.string.general_good)) { listener?.onCloseDialog() }
    }

    /**
     * Names the items whose cart settings exclude them from the minimum sum, and states the amount
     * still missing.
     */
    private fun getMessage(basket: Basket, isPickupModeActive: Boolean, bonusesToPay: Double): String {
        var strMin = ""
        val listnames = basket.items.filter { !it.cartSettings.minimumSum }
        listnames.forEach {
            strMin += "${it.name}, "
        }

        // The missing amount is the mode's minimum sum minus the basket's counted price; for
        // example, a minimum of 1000 and a counted 700 gives 300, which is then formatted for
        // display.
        val difference = sumManager.getMinSum(isPickupModeActive).minus(sumManager.getCurrentMinPrice(basket, isPickupModeActive, bonusesToPay))
        val formattingString = CostFormatUtility.instance.getFormattingString(difference)
        val baseResult = if (strMin.isEmpty()) {
            getResString(R.string.basket_min_sum_error).format(formattingString)
        } else {
            // Drops the trailing ", " left by the loop, so "Soup, Tea, " becomes "Soup, Tea".
            getResString(R.string.basket_min_sum_error_in_price).format(strMin.substring(0, strMin.length - 2), formattingString)
        }

        val bonusesSettings = SettingsPref.bonusesSettings
        // The bonus note is appended only when bonus settings exist and explicitly set minimumSum
        // to false; null settings leave the base text unchanged.
        if (bonusesSettings?.minimumSum == false) {
            return "$baseResult ${getResString(R.string.basket_min_sum_error_bonuses)}"
        }

        return baseResult
    }

    fun show() {
        dialog.show()
    }

}
