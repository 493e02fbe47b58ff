/*
 * A SimpleDateFormat that takes the city's time zone once, when it is built.
 */
package com.norneno.domain.utility

import com.norneno.data.pref.LocationPref
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Formats in the chosen city's time zone (NorneNoCalendar).
 */
class NorneNoDateFormat(pattern: String, locale: Locale) : SimpleDateFormat(pattern, locale) {

    init {
        timeZone = NorneNoCalendar.timeZone
    }

    companion object {
        /**
         * Each read builds a new formatter, so a changed city or pattern applies from the next
         * use.
         */
        val locationDateTimeFormat: NorneNoDateFormat
            get() = NorneNoDateFormat(LocationPref.dateTimeFormat, Locale.getDefault())
    }
}
