package com.norneno.data.dto.delivery

/**
 * Working hours of a week: days[0] is Monday. daysGlued joins neighbouring days with the same
 * periods (WorkTimeWeekSerializer builds both).
 */
class WorkTime(val days: List<WorkTimeDay>, val daysGlued: List<TimePeriod>?)

class WorkTimeDay(val periods: List<TimePeriod>)
