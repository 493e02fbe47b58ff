/*
 * Renders the basket footer from a Basket and the two managers each time populate is called. The
 * pickup flag and chosen bonuses live in fields, so a rebind restores them. The radio group and
 * the seek bar each report their new value and redraw the sums through updateSums. Before
 * restoring state, populate detaches both listeners so the restore does not fire the callbacks.
 * The bonus amount is clamped to the cap sumManager gives for the client's balance.
 */
package com.norneno.presentation.feature.basket.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.SeekBar
import android.widget.TextView
import com.norneno.R
import com.norneno.data.pref.LocationPref
import com.norneno.data.pref.SettingsPref
import com.norneno.data.pref.UserPref
import com.norneno.domain.Basket
import com.norneno.domain.managers.DeliveryManager
import com.norneno.domain.managers.SumManager
import com.norneno.domain.utility.CostFormatUtility
import com.norneno.extension.getResString
import com.norneno.extension.isNullOrEmpty
import com.norneno.extension.setVisible
import com.norneno.presentation.base.view.costView.CostTextView

/**
 * The basket's totals: the delivery or pickup switch (shown when the city has pickup points), the
 * items' sum, delivery cost, minimum sum, bonuses to pay (signed in, bonuses on) and the total.
 * The mode and bonuses stay in the view across rebinds and are reported through the callbacks.
 */
class BasketFooterView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    /**
     * Starts as delivery and survives populate calls.
     */
    private var isPickup = false
    /**
     * Holds whole units once the bar is moved, since the seek bar works in Ints.
     */
    private var bonusesToPay = 0.0

    fun populate(basket: Basket,
                 deliveryManager: DeliveryManager,
                 sumManager: SumManager,
                 onPickupModeChanged: (Boolean) -> Unit,
                 onBonusesChanged: (Double) -> Unit) {
        val modeGroup = findViewById<RadioGroup>(R.id.basket_footer_mode)
        modeGroup.setVisible(!LocationPref.pickupAddresses.isNullOrEmpty())
        // Detached first, otherwise check() below would fire the previous listener and report a
        // mode change that did not happen.
        modeGroup.setOnCheckedChangeListener(null)
        // Restores the mode kept in this view, not one read from the basket.
        modeGroup.check(if (isPickup) R.id.basket_footer_pickup_mode else R.id.basket_footer_delivery_mode)
        modeGroup.setOnCheckedChangeListener { _, checkedId ->
            isPickup = checkedId == R.id.basket_footer_pickup_mode
            onPickupModeChanged(isPickup)
            updateSums(basket, sumManager)
        }

        // With bonuses off the cap is 0, so the bonus rows hide and the amount clamps to 0. A
        // client with no stored record counts as having a balance of 0.
        val maxBonuses = if (SettingsPref.isBonusesEnable()) sumManager.getMaxBonusesToPay(basket, UserPref.getClient()?.bonuses ?: 0.0) else 0.0
        // Lowers an earlier choice when the cap drops and reports it, e.g. 300 chosen with a new
        // cap of 200 becomes 200. An amount already within the cap is kept without a callback.
        if (bonusesToPay > maxBonuses) {
            bonusesToPay = maxBonuses
            onBonusesChanged(bonusesToPay)
        }
        // Shown only for a cap of at least 1. A cap of 0.5 would give a seek bar max of 0.
        findViewById<LinearLayout>(R.id.basket_footer_bonuses_group).setVisible(maxBonuses >= 1)
        findViewById<LinearLayout>(R.id.basket_footer_bonuses_row).setVisible(maxBonuses >= 1)
        findViewById<TextView>(R.id.basket_footer_bonuses_available).text =
                getResString(R.string.basket_bonuses_available).format(CostFormatUtility.instance.getFormattingString(maxBonuses))
        val seekBar = findViewById<SeekBar>(R.id.basket_footer_bonuses_seek)
        seekBar.setOnSeekBarChangeListener(null)
        // toInt truncates, e.g. a cap of 150.7 lets the bar reach 150 at most.
        seekBar.max = maxBonuses.toInt()
        // Set while the listener is detached, so restoring the value is not reported as a change.
        seekBar.progress = bonusesToPay.toInt()
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // The bar's progress becomes the amount, e.g. 120 gives 120.0, which is reported
                // and redrawn at once.
                bonusesToPay = progress.toDouble()
                onBonusesChanged(bonusesToPay)
                updateSums(basket, sumManager)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}

            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
        // Draws the sums for the restored state. The listeners redraw on later changes.
        updateSums(basket, sumManager)
    }

    private fun updateSums(basket: Basket, sumManager: SumManager) {
        findViewById<CostTextView>(R.id.basket_footer_sum).setCost(sumManager.getSum(basket))
        val delivery = sumManager.getDeliveryCost(basket, isPickup)
        val deliveryView = findViewById<CostTextView>(R.id.basket_footer_delivery)
        // A delivery cost of exactly 0.0 shows the free label instead of an amount.
        if (delivery == 0.0) deliveryView.text = getResString(R.string.general_free) else deliveryView.setCost(delivery)
        findViewById<TextView>(R.id.basket_footer_min_sum).text =
                getResString(R.string.basket_min_sum).format(CostFormatUtility.instance.getFormattingString(sumManager.getMinSum(isPickup)))
        // Shown negated, as a deduction.
        findViewById<CostTextView>(R.id.basket_footer_bonuses).setCost(-bonusesToPay)
        // The total comes from sumManager with the mode and bonuses, not from adding up the rows
        // above.
        findViewById<CostTextView>(R.id.basket_footer_total).setCost(sumManager.getTotal(basket, isPickup, bonusesToPay))
    }
}
