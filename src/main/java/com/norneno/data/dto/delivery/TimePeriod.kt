package com.norneno.data.dto.delivery

/**
 * Opening period of one day, begin and end in ms from midnight; 00:00 - 00:00 is a day off.
 * days names the days a glued period stands for (e.g. "Mon - Fri"), null for a single day.
 */
class TimePeriod(val begin: Long, val end: Long, val days: String? = null) {

    val isDayOff get() = begin == 0L && end == 0L

    // The end of a whole day reads 24:00, not 00:00 (a day off).
    override fun toString() = "${format(begin)} - ${if (end == 24 * 3600000L) "24:00" else format(end)}"

    private fun format(time: Long) = String.format("%02d:%02d", time / 3600000 % 24, time / 60000 % 60)
}
