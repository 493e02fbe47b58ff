package com.norneno.domain.utility

import com.norneno.data.pref.LocationPref
import java.util.Calendar
import java.util.TimeZone

/**
 * Calendars in the chosen city's time zone, where the shop's hours are kept; the device's zone
 * until a city is chosen.
 */
object NorneNoCalendar {

    val timeZone: TimeZone
        get() = LocationPref.getCity()?.timeZone?.let { TimeZone.getTimeZone(it) } ?: TimeZone.getDefault()

    fun getInstance(): Calendar = Calendar.getInstance(timeZone)
}
