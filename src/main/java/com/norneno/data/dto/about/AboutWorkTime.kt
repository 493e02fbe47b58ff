package com.norneno.data.dto.about

import com.norneno.data.dto.delivery.WorkTime

/**
 * The shop's opening hours for the about screen; days are glued as in WorkTime.daysGlued.
 */
class AboutWorkTime(val workTime: WorkTime) {
    val days get() = workTime.daysGlued ?: listOf()
}
