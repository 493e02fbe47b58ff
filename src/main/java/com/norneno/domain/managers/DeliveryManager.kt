package com.norneno.domain.managers

import com.norneno.data.dto.PickupAddress
import com.norneno.data.dto.delivery.DeliveryInfo
import com.norneno.data.dto.delivery.TimePeriod
import com.norneno.data.dto.delivery.WorkTime
import com.norneno.data.dto.delivery.WorkTimeDay
import com.norneno.data.dto.locations.City
import com.norneno.data.dto.locations.District
import com.norneno.domain.utility.NorneNoCalendar
import java.util.Calendar

/**
 * Delivery terms and working hours of the chosen city and district, in the city's time zone. A
 * place with no hours given counts as working; a day whose only period is 00:00 - 00:00 is a day off.
 */
class DeliveryManager(private val city: City, private val district: District, private val deliveryInfo: DeliveryInfo) {

    fun getTimeDelivery(): Int = deliveryInfo.timeDelivery

    fun getMinSum(isPickup: Boolean): Double = if (isPickup) deliveryInfo.minSumPickup else deliveryInfo.minSum

    /**
     * Delivery is free from freeDeliverySum on (the sum of the items that count for it).
     */
    fun getDeliveryCost(freeDeliverySum: Double): Double {
        val free = deliveryInfo.freeDeliverySum
        return if (free != null && freeDeliverySum >= free) 0.0 else deliveryInfo.costDelivery
    }

    fun getFreeDeliverySum(): Double? = deliveryInfo.freeDeliverySum

    fun isDistrictWork(calendar: Calendar = NorneNoCalendar.getInstance()): Boolean = isWork(district.workTime, calendar)

    fun isDistrictPickupAddressesWork(): Boolean = city.pickupAddresses.orEmpty().any { isPickupAddressWork(it) }

    fun isPickupAddressWork(pickupAddress: PickupAddress, calendar: Calendar = NorneNoCalendar.getInstance()): Boolean =
            isWork(pickupAddress.workTime, calendar)

    /**
     * The periods of the calendar's day: the pickup point's if given, else the district's.
     */
    fun getWorkTimeDay(calendar: Calendar, pickupAddress: PickupAddress?): WorkTimeDay {
        val workTime = if (pickupAddress != null) pickupAddress.workTime else district.workTime
        return getDay(workTime, calendar) ?: WorkTimeDay(emptyList())
    }

    /**
     * Today's periods glued into one, from the first begin to the last end; null with no hours.
     */
    fun getGluedTimePeriod(pickupAddress: PickupAddress? = null, calendar: Calendar = NorneNoCalendar.getInstance()): TimePeriod? {
        val periods = getDay(if (pickupAddress != null) pickupAddress.workTime else district.workTime, calendar)?.periods
        if (periods.isNullOrEmpty()) return null
        return TimePeriod(periods.first().begin, periods.last().end)
    }

    private fun getDay(workTime: WorkTime?, calendar: Calendar): WorkTimeDay? {
        // Calendar counts from Sunday = 1, the work time from Monday = 0.
        val index = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7
        return workTime?.days?.getOrNull(index)
    }

    private fun isWork(workTime: WorkTime?, calendar: Calendar): Boolean {
        if (workTime == null) return true
        val periods = getDay(workTime, calendar)?.periods ?: return false
        val time = (calendar.get(Calendar.HOUR_OF_DAY) * 60L + calendar.get(Calendar.MINUTE)) * 60000L
        return periods.any {
            when {
                it.isDayOff -> false
                // A period ending before it begins runs past midnight.
                it.end <= it.begin -> time >= it.begin || time < it.end
                else -> time >= it.begin && time < it.end
            }
        }
    }
}
