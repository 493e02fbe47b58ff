/*
 * A wheel with one entry per calendar day, from the day of the minimum time to the maximum time.
 * Setting the bounds rebuilds the days in initDates, which keeps the earlier selection when that
 * day is still offered. User scrolling and selectDate with notify both reach the date listener
 * through notifyDate, which reads the day at the wheel's current position.
 */
package com.norneno.presentation.base.view.wheelPicker

import android.content.Context
import android.util.AttributeSet
import com.norneno.domain.utility.NorneNoCalendar
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * A wheel of the days from the minimum time to the maximum time.
 */
class DateWheelPicker @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
) : WheelPicker(context, attrs) {

    /**
     * monthOfYear is zero-based, taken from Calendar.MONTH.
     */
    class DateValue(val year: Int, val monthOfYear: Int, val dayOfMonth: Int)

    private val dates = mutableListOf<DateValue>()
    private var minTimeMillis = 0L
    private var maxTimeMillis = 0L
    private var dateListener: ((year: Int, monthOfYear: Int, dayOfMonth: Int) -> Unit)? = null
    /**
     * Labels such as the weekday, day and month name, in the default locale.
     */
    private val dayFormat = SimpleDateFormat("EEE, d MMMM", Locale.getDefault())

    init {
        setOnItemSelectedListener(object : OnItemSelectedListener {
            override fun onItemSelected(picker: WheelPicker, data: Any, position: Int) = notifyDate()
        })
    }

    fun setDateListener(listener: (year: Int, monthOfYear: Int, dayOfMonth: Int) -> Unit) {
        dateListener = listener
    }

    /**
     * @param update rebuilds the days now; without it they are rebuilt by setMaxTimeMillis
     */
    fun setMinTimeMillis(millis: Long, update: Boolean) {
        minTimeMillis = millis
        // Lets a caller set the minimum and then the maximum with a single rebuild.
        if (update) initDates()
    }

    fun setMaxTimeMillis(millis: Long) {
        maxTimeMillis = millis
        initDates()
    }

    /**
     * @param notify tells the date listener the day now selected
     */
    fun selectDate(year: Int, monthOfYear: Int, dayOfMonth: Int, notify: Boolean) {
        val index = dates.indexOfFirst { it.year == year && it.monthOfYear == monthOfYear && it.dayOfMonth == dayOfMonth }
        // A date not offered leaves the selection where it was.
        if (index >= 0) setSelectedItemPosition(index, false)
        // Reports whatever day is now selected, even when the asked date was not found.
        if (notify) notifyDate()
    }

    fun selectDate(calendar: Calendar, notify: Boolean) =
            selectDate(calendar[Calendar.YEAR], calendar[Calendar.MONTH], calendar[Calendar.DAY_OF_MONTH], notify)

    fun getDate(): DateValue? = dates.getOrNull(currentItemPosition)

    private fun initDates() {
        // Read before the list is cleared, so the same day can be chosen again afterwards.
        val selected = getDate()
        dates.clear()
        val labels = mutableListOf<String>()
        val day = NorneNoCalendar.getInstance().apply {
            // The start is moved to midnight, so the minimum's own day is offered even if the
            // minimum falls later that day. Example: minimum 14:30 on the 3rd and maximum 09:00 on
            // the 5th give the 3rd, 4th and 5th, as midnight of the 5th is not after the maximum.
            timeInMillis = minTimeMillis
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
        // Labels use the calendar's time zone, so they name the same days as the DateValues.
        dayFormat.timeZone = day.timeZone
        while (day.timeInMillis <= maxTimeMillis) {
            dates.add(DateValue(day[Calendar.YEAR], day[Calendar.MONTH], day[Calendar.DAY_OF_MONTH]))
            labels.add(dayFormat.format(day.time))
            day.add(Calendar.DAY_OF_MONTH, 1)
        }
        setData(labels)
        // Reselects without notifying; if the day is no longer offered the wheel keeps the
        // position setData left.
        selected?.let { selectDate(it.year, it.monthOfYear, it.dayOfMonth, false) }
    }

    private fun notifyDate() {
        getDate()?.let { dateListener?.invoke(it.year, it.monthOfYear, it.dayOfMonth) }
    }
}
