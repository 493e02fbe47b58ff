package com.norneno.presentation.feature.newYear

import java.util.Calendar

/**
 * The New Year season, from 15 December to 15 January, when the settings offer the snowfall.
 */
object NewYearEvent {

    fun isAvailable(): Boolean {
        val calendar = Calendar.getInstance()
        val day = calendar.get(Calendar.DAY_OF_MONTH)
        return when (calendar.get(Calendar.MONTH)) {
            Calendar.DECEMBER -> day >= 15
            Calendar.JANUARY -> day <= 15
            else -> false
        }
    }
}
