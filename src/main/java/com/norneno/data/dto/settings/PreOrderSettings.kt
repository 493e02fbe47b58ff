package com.norneno.data.dto.settings

import com.google.gson.annotations.SerializedName

/**
 * always: an open shop takes pre-orders only; onlyWork: a closed shop takes no pre-orders.
 * Minimum times are in minutes from now, maximum times in days from today.
 */
class PreOrderSettings {
    @SerializedName("enable") var enable: Boolean = false
    @SerializedName("always") var always: Boolean = false
    @SerializedName("only_work") var onlyWork: Boolean = false
    @SerializedName("minimum_time") var minimumTime: Int = 0
    @SerializedName("minimum_time_pickup") var minimumTimePickup: Int = 0
    @SerializedName("maximum_days") var maximumDays: Long = 0
    @SerializedName("maximum_days_pickup") var maximumDaysPickup: Long = 0
}

fun PreOrderSettings?.isEnable() = this?.enable == true

fun PreOrderSettings?.isAlways() = this?.always == true

fun PreOrderSettings?.isOnlyWork() = this?.onlyWork == true

fun getMinimumTimeMinutes(settings: PreOrderSettings?, isPickup: Boolean): Int =
        (if (isPickup) settings?.minimumTimePickup else settings?.minimumTime) ?: 0

fun PreOrderSettings.getMaximumTimeDays(isPickup: Boolean): Long = if (isPickup) maximumDaysPickup else maximumDays
