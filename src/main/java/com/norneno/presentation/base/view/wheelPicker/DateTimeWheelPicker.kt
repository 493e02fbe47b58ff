/*
 * Builds a date picker from three wheels (day, month, year) and keeps the day wheel's length
 * matched to the chosen month and year. The init block fills years, then months, then days,
 * because initDays reads the year and month wheel positions. Month and year listeners rebuild the
 * day list whenever either wheel changes. setDate reads a yyyy-MM-dd string and moves the wheels
 * to it, and getDate returns the selection in that same form. getFormattedDate and formatDate
 * render dates with the pattern from LocationPref instead.
 */
package com.norneno.presentation.base.view.wheelPicker

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.norneno.R
import com.norneno.data.pref.LocationPref
import com.norneno.domain.managers.CrashlyticsManager
import kotlinx.android.synthetic.main.custom_date_time_wheel_picker.view.*
import java.text.DateFormatSymbols
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Calendar.DAY_OF_MONTH
import java.util.Calendar.getInstance
import java.util.Locale
import kotlin.jvm.JvmOverloads

class DateTimeWheelPicker @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val datePattern: String by lazy { LocationPref.getDateFormat() }
    private val locationDateFormat: SimpleDateFormat by lazy {
        SimpleDateFormat(datePattern, Locale.getDefault())
    }
    private val serverDateFormat: SimpleDateFormat by lazy {
        SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
    }

    private val days = mutableListOf<Int>()
    private val months = mutableListOf<String>()
    private val years = mutableListOf<Int>()

    /**
     * Setting this rebuilds the year list and selects its last entry, but it does not rebuild the
     * day list.
     */
    var maxYear: Int = 0
        set(value) {
            field = value
            initYears()
        }
    private var currentDay = 0
    private var currentMonth = 0
    private var currentYear = 0
    /**
     * Starts empty, so the first month the listener reports always rebuilds the day list.
     */
    private var previousMonth = ""

    private val monthSelectedListener = object : WheelPicker.OnItemSelectedListener {
        override fun onItemSelected(picker: WheelPicker, data: Any, position: Int) {
            // Skips the rebuild when the wheel reports the month it already holds.
            if (previousMonth == data) {
                return
            }
            initDays()
            previousMonth = data as? String ?: ""
        }
    }

    /**
     * February has 29 days only in a leap year, so the day wheel is rebuilt for each year picked.
     */
    private val yearSelectedListener = object : WheelPicker.OnItemSelectedListener {
        override fun onItemSelected(picker: WheelPicker, data: Any, position: Int) = initDays()
    }

    private val calendar by lazy { Calendar.getInstance() }

    init {
        inflate(context, R.layout.custom_date_time_wheel_picker, this)

        initYears()
        initMonths()
        initDays()

        customDateTimeMonth.setOnItemSelectedListener(monthSelectedListener)
        customDateTimeYear.setOnItemSelectedListener(yearSelectedListener)
    }

    /**
     * The day list starts at 1, so position 4 is day 5.
     */
    private fun getCurrentDay() = customDateTimeDay.currentItemPosition + 1

    /**
     * The wheel position is the Calendar month index, with 0 for January, because the months come
     * from DateFormatSymbols in calendar order.
     */
    private fun getCurrentMonth() = customDateTimeMonth.currentItemPosition

    private fun getCurrentYear() = years[customDateTimeYear.currentItemPosition]

    private fun initDays() {
        days.clear()
        // The day of month is set to 1 before the month length is read. For year 2020 and month
        // index 1 this gives 29 days, and for 2021 it gives 28.
        getInstance().run {
            val year = getCurrentYear()
            val month = getCurrentMonth()
            set(year, month, 1)
            val dayCount = getActualMaximum(DAY_OF_MONTH)
            for (i in 1..dayCount) {
                days.add(i)
            }
        }
        customDateTimeDay.setData(days)
    }

    private fun selectDay(day: Int) {
        // Returns -1 when the list lacks that day, and the wheel is then left where it is.
        val dayIndex = days.indexOf(day)
        if (dayIndex >= 0) {
            customDateTimeDay.setSelectedItemPosition(dayIndex, false)
        }
    }

    private fun initMonths() {
        months.clear()
        // The symbols end with an empty thirteenth month, which is no month of the year.
        months.addAll(DateFormatSymbols().months.filter { it.isNotEmpty() })
        customDateTimeMonth.setData(months)

        // Preselects the current month.
        val month = calendar.get(Calendar.MONTH)
        customDateTimeMonth.setSelectedItemPosition(month, false)
    }

    private fun selectMonth(month: Int) {
        if (month < 0 || month >= months.size) return
        customDateTimeMonth.setSelectedItemPosition(month, false)
    }

    // Offers the hundred years before maxYear (or before the current year when unset)
    private fun initYears() {
        years.clear()
        val year = if (maxYear == 0) {
            calendar.get(Calendar.YEAR)
        } else {
            maxYear
        }
        // With a base year of 2024 this fills 1924 through 2023, which is 100 entries that leave
        // out the base year. The last entry, 2023, is then selected.
        for (i in year - 100 until year) {
            years.add(i)
        }
        customDateTimeYear.setData(years)
        customDateTimeYear.setSelectedItemPosition(years.size - 1, false)
    }

    private fun selectYear(year: Int) {
        val yearIndex = years.indexOf(year)
        if (yearIndex >= 0) {
            customDateTimeYear.setSelectedItemPosition(yearIndex, false)
        }
    }

    /**
     * Null input is ignored. Parsing runs before any wheel moves, so a bad string leaves the
     * wheels unchanged and the exception is only logged. Year and month are selected before
     * initDays so the day list fits the parsed month, and the day is selected after that.
     */
    fun setDate(dateString: String?) {
        if (dateString != null) {
            try {
                val calendar = Calendar.getInstance()
                calendar.time = serverDateFormat.parse(dateString)
                selectYear(calendar.get(Calendar.YEAR))
                selectMonth(calendar.get(Calendar.MONTH))
                initDays()
                selectDay(calendar.get(Calendar.DATE))
            } catch (e: Exception) {
                CrashlyticsManager.logThrowable(e)
            }
        }
    }

    /**
     * Reformats a yyyy-MM-dd string into the LocationPref pattern. An empty string is returned
     * when parsing throws, for example on null or malformed input.
     */
    fun formatDate(dateString: String?): String {
        var formattedString = ""
        try {
            val calendar = Calendar.getInstance()
            calendar.time = serverDateFormat.parse(dateString)
            formattedString = locationDateFormat.format(calendar.time)
        } catch (e: Exception) {
            CrashlyticsManager.logThrowable(e)
        }
        return formattedString
    }

    fun getDate(): String {
        val year = getCurrentYear()
        // The month is shifted to 1-based and both fields are zero-padded. Year 1990, month
        // position 2 and day position 4 give "1990-03-05".
        val month = String.format("%02d", getCurrentMonth() + 1)
        val day = String.format("%02d", getCurrentDay())
        return "$year-$month-$day"
    }

    fun getFormattedDate(): String {
        val calendar = getInstance()
        // Only the date fields are set, so the time of day comes from the moment getInstance was
        // called.
        calendar.set(
            getCurrentYear(),
            getCurrentMonth(),
            getCurrentDay()
        )
        var formattedDate = ""
        try {
            formattedDate = locationDateFormat.format(calendar.time)
        } catch (e: ParseException) {
            CrashlyticsManager.logThrowable(e)
        }
        return formattedDate
    }
}
