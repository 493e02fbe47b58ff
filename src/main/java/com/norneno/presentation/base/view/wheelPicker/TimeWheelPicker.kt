package com.norneno.presentation.base.view.wheelPicker

import android.content.Context
import android.util.AttributeSet
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Minutes between two times offered.
 */
private const val TIME_STEP_MINUTES = 15

/**
 * A wheel of the times of one day (every 15 minutes) that lie between the minimum and maximum
 * time.
 */
class TimeWheelPicker @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
) : WheelPicker(context, attrs) {

    class TimeValue(val hours: Int, val minutes: Int)

    private val times = mutableListOf<TimeValue>()
    private var minTimeMillis = 0L
    private var maxTimeMillis = 0L
    private var day: Calendar? = null
    private val timeFormat = SimpleDateFormat("HH:mm", Locale.getDefault())

    /**
     * @param calendar the day's midnight, in the time zone the times are shown in
     */
    fun setDate(calendar: Calendar) {
        day = calendar.clone() as Calendar
        initTimes()
    }

    /**
     * @param update rebuilds the times now; without it they are rebuilt by setDate
     */
    fun setMinTimeMillis(millis: Long, update: Boolean) {
        minTimeMillis = millis
        if (update) initTimes()
    }

    fun setMaxTimeMillis(millis: Long, update: Boolean) {
        maxTimeMillis = millis
        if (update) initTimes()
    }

    /**
     * Selects the given time, or the first time offered after it.
     */
    fun selectTime(hours: Int, minutes: Int) {
        val index = times.indexOfFirst { it.hours * 60 + it.minutes >= hours * 60 + minutes }
        if (index >= 0) setSelectedItemPosition(index, false)
    }

    fun getTime(): TimeValue? = times.getOrNull(currentItemPosition)

    private fun initTimes() {
        val day = day ?: return
        val selected = getTime()
        times.clear()
        val labels = mutableListOf<String>()
        val dayEnd = (day.clone() as Calendar).apply { add(Calendar.DAY_OF_MONTH, 1) }.timeInMillis
        val slot = day.clone() as Calendar
        timeFormat.timeZone = slot.timeZone
        while (slot.timeInMillis < minTimeMillis && slot.timeInMillis < dayEnd) {
            slot.add(Calendar.MINUTE, TIME_STEP_MINUTES)
        }
        while (slot.timeInMillis <= maxTimeMillis && slot.timeInMillis < dayEnd) {
            times.add(TimeValue(slot[Calendar.HOUR_OF_DAY], slot[Calendar.MINUTE]))
            labels.add(timeFormat.format(slot.time))
            slot.add(Calendar.MINUTE, TIME_STEP_MINUTES)
        }
        setData(labels)
        selected?.let { selectTime(it.hours, it.minutes) }
    }
}
