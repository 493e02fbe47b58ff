/*
 * Formats a Date as day and month plus HH:mm time, adding the year only when it differs from the
 * current year, and inserts both parts into a mask string read from resources.
 */
package com.norneno.domain.managers

import android.annotation.SuppressLint
import com.norneno.R
import com.norneno.domain.utility.NorneNoCalendar
import com.norneno.domain.utility.NorneNoDateFormat
import com.norneno.extension.getResString
import java.util.Calendar
import java.util.Date
import java.util.Locale

private const val TIME_FORMAT = "HH:mm"
private const val DATE_FORMAT = "d MMMM"
private const val DATE_FORMAT_YEAR = "d MMMM yyyy"

@SuppressLint("ConstantLocale")
object DateMapper {

  /**
   * Each formatter is built lazily on first use with the default locale of that moment and is then
   * kept for the object's lifetime.
   */
  private val dateFormat by lazy { NorneNoDateFormat(DATE_FORMAT, Locale.getDefault()) }
  private val dateYearFormat by lazy { NorneNoDateFormat(DATE_FORMAT_YEAR, Locale.getDefault()) }
  private val timeFormat by lazy { NorneNoDateFormat(TIME_FORMAT, Locale.getDefault()) }
  private val maskFormat: String by lazy { R.string.notification_time_format.getResString() }

  fun getFormattedDate(date: Date): String {
    // Compares calendar years only: a date in the current year uses "d MMMM", while a date from
    // the previous year uses "d MMMM yyyy".
    val flagYear = NorneNoCalendar.getInstance().get(Calendar.YEAR) != NorneNoCalendar.getInstance().apply { time = date }.get(Calendar.YEAR)
    val finalDate = if (flagYear) dateYearFormat.format(date) else dateFormat.format(date)
    val finalTime = timeFormat.format(date)
    // The mask receives the date text as its first argument and the time text as its second.
    return String.format(maskFormat, finalDate, finalTime)
  }
}
