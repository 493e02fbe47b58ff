/*
 * Computes the allowed pre-order window and validates a chosen date and time for pickup or
 * delivery. initIntervals rebuilds the lead time in minutes and the absolute bounds before each
 * dialog and each check, drawing on the pickup point, the regional settings and DeliveryManager.
 * The dialog's result goes through holdDateTimeResult either to reset or to a validation that ends
 * in success or error. Validation also checks the working hours of the pickup point or district
 * and formats those hours for the error text.
 */
package com.norneno.presentation.feature.personalinfo.manager

import android.content.Context
import com.norneno.R
import com.norneno.data.dto.PickupAddress
import com.norneno.data.dto.settings.getMaximumTimeDays
import com.norneno.data.dto.settings.getMinimumTimeMinutes
import com.norneno.data.dto.settings.RegionalSettings
import com.norneno.domain.managers.DeliveryManager
import com.norneno.domain.utility.NorneNoCalendar
import com.norneno.domain.utility.NorneNoDateFormat
import com.norneno.extension.getResString
import com.norneno.presentation.base.activity.NorneNoBaseActivity
import com.norneno.presentation.feature.personalinfo.dialog.DateTimeDialogFragment
import java.util.Calendar
import java.util.Locale

// One week in milliseconds.
internal const val MAX_INTERVAL = 604800000L

class DateTimeDialogManager(
    val deliveryManager: DeliveryManager,
    val regionalSettings: RegionalSettings
) {

    /**
     * Absolute epoch-millisecond bounds, valid only after initIntervals has run.
     */
    private var minMillis: Long = 0
    private var maxMillis: Long = 0
    /**
     * Day count inserted into the max-interval error message.
     */
    private var maxDays = 0

    var isPickup: Boolean = false
    var pickupAddress: PickupAddress? = null
    var success: ((Calendar) -> Unit)? = null
    var error: ((String) -> Unit)? = null
    var reset: (() -> Unit)? = null

    /**
     * Lead time in minutes, also used by getTimeMessage to shift delivery hours.
     */
    private var deliveryTime = 0

    private val dateTimeFormat =
        NorneNoDateFormat("HH:mm dd/MM/yyyy", Locale.getDefault())

    fun showDatePickerDialog(context: Context, selectedCalendar: Calendar?) {
        // The bounds are rebuilt here so the dialog reflects the current time; a context other
        // than NorneNoBaseActivity shows nothing.
        initIntervals()
        (context as? NorneNoBaseActivity)?.apply {
            DateTimeDialogFragment.newInstance(minMillis, maxMillis, selectedCalendar?.timeInMillis)
                .apply {
                    listener = ::holdDateTimeResult
                }
                .show(supportFragmentManager, DateTimeDialogFragment.TAG)
        }
    }

    /**
     * A null result from the dialog means the choice was cleared, so reset runs instead of
     * validation.
     */
    private fun holdDateTimeResult(calendar: Calendar?) {
        if (calendar == null) {
            reset?.invoke()
        } else {
            applyCalendar(calendar)
        }
    }

    private fun initIntervals() {
        val now = NorneNoCalendar.getInstance()

        if (isPickup) {
            deliveryTime = pickupAddress?.preparationTime ?: -1
        }

        // A missing pickup preparation time (-1) falls back to the regional minimum, and a zero
        // minimum falls back to the delivery manager's time.
        if (!isPickup || deliveryTime == -1) {
            deliveryTime = getMinimumTimeMinutes(regionalSettings.preOrderSettings, isPickup)
        }

        if (deliveryTime == 0) {
            deliveryTime = deliveryManager.getTimeDelivery()
        }

        minMillis = now.timeInMillis + (deliveryTime * 60000L)
        val maxDays = regionalSettings.preOrderSettings?.getMaximumTimeDays(isPickup) ?: 0L
        if (maxDays == 0L) {
            // With no configured maximum the window is one week, so maxDays becomes 7.
            maxMillis = MAX_INTERVAL
            this.maxDays = MAX_INTERVAL.div(86400000L).toInt()
        } else {
            maxMillis = maxDays.times(86400000L)
            this.maxDays = maxDays.toInt()
        }
        // Delivery also extends the upper bound by the lead time; for example, 45 minutes with no
        // maximum gives a window from now+45 min to now+7 days 45 min.
        if (!isPickup) {
            maxMillis += deliveryTime * 60000L
        }
        maxMillis += now.timeInMillis
    }

    private fun applyCalendar(calendar: Calendar) {
        val message = checkCorrectIntervalAndShowMessage(calendar)
        if (message == null) {
            success?.invoke(calendar)
        } else {
            error?.invoke(message)
        }
    }

    fun getTimeString(calendar: Calendar): String {
        return dateTimeFormat.format(calendar.time)
    }

    fun checkCorrectTimePreOrder(calendar: Calendar?): Boolean {
        // A null calendar is invalid, and validation also rebuilds the intervals as a side effect.
        return calendar != null && checkCorrectIntervalAndShowMessage(calendar) == null
    }

    /**
     * Returns the first failing check's message, or null when the time is valid. The checks run in
     * this order: past time, lead time, max window, then pickup-point or district hours.
     */
    private fun checkCorrectIntervalAndShowMessage(selectedCalendar: Calendar): String? {
        val now = NorneNoCalendar.getInstance().timeInMillis
        val preparationTime = deliveryTime * 60000L
        initIntervals()
        val checkTime = selectedCalendar.timeInMillis
        val selectedDateWithTime = NorneNoCalendar.getInstance()
        // For delivery, the hours check uses the chosen time minus preparationTime.
        selectedDateWithTime.timeInMillis = if (isPickup) checkTime else (checkTime - preparationTime)
        return when {
            checkTime < now -> getResString(R.string.pre_order_error_time_before)
            minMillis > checkTime -> getResString(R.string.pre_order_error_min_interval).format(getMinimumTimeMinutes(regionalSettings.preOrderSettings, isPickup))
            maxMillis < checkTime -> getResString(R.string.pre_order_error_max_interval).format(maxDays)
            // This only runs for a pickup with an address; a null from getTimeMessage yields the
            // day-off message.
            pickupAddress?.let { isPickup && deliveryManager.isPickupAddressWork(it, selectedDateWithTime).not() } == true ->
                getTimeMessage(selectedDateWithTime)
                    ?.let { getResString(R.string.pre_order_error_pickup_time).format(it) }
                    ?: getResString(R.string.pre_order_error_pickup_day_off)
            // A pickup is bound by its point's hours, not the delivery district's.
            !isPickup && deliveryManager.isDistrictWork(selectedDateWithTime).not() ->
                getTimeMessage(selectedDateWithTime)
                    ?.let { getResString(R.string.pre_order_error_delivery_time).format(it) }
                    ?: getResString(R.string.pre_order_error_day_off)
            else -> null
        }
    }

    // Returns null when the day has an empty (00:00 - 00:00) period; for delivery the bounds are shifted by the delivery time.
    private fun getTimeMessage(selectedCalendar: Calendar): String? {
        // Returning null inside mapNotNull exits getTimeMessage itself, so a single empty period
        // marks the whole day as off.
        val periodsToList = deliveryManager.getWorkTimeDay(selectedCalendar, pickupAddress).periods
            .mapNotNull {
                if (it.begin == 0L && it.end == 0L) {
                    return null
                }
                if (isPickup) {
                    it.toString()
                } else {
                    // Delivery periods are shifted by the lead time: a 09:00-23:30 period with 45
                    // minutes becomes 09:45 - 00:15, because end hours of 24 or more wrap around.
                    val beginHours = (it.begin/60000 + deliveryTime)/60
                    val beginMinutes = (it.begin/60000 + deliveryTime)%60
                    val endHours = (it.end/60000 + deliveryTime)/60
                    val endMinutes = (it.end/60000 + deliveryTime)%60
                    beginHours.toInt().run { String.format("%02d", this) } + ":" + beginMinutes.toInt().run { String.format("%02d", this) } + " - " + (if (endHours >= 24) endHours - 24 else endHours).toInt().run { String.format("%02d", this) } + ":" + endMinutes.toInt().run { String.format("%02d", this) }
                }
            }
        return periodsToList.joinToString()
    }
}
