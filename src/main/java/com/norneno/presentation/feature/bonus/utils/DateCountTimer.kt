/*
 * Counts down once a second to a given date, turning the time left into HH:MM:SS and passing it to
 * tick as text, then calls finish at the end.
 */
package com.norneno.presentation.feature.bonus.utils

import android.os.CountDownTimer
import com.norneno.domain.utility.NorneNoCalendar
import java.util.Date

private const val COUNT_DOWN_INTERVAL = 1000L

class DateCountTimer(toDate: Date?) : CountDownTimer(
    getCountTime(toDate),
    COUNT_DOWN_INTERVAL
) {

    companion object {

        /**
         * A null date gives 0 and a past date gives a negative value. For example, a date 90
         * seconds ahead gives about 90000.
         */
        fun getCountTime(toDate: Date?): Long {
            return toDate?.let {
                val future = NorneNoCalendar.getInstance().apply { time = it }
                val now = NorneNoCalendar.getInstance()

                future.timeInMillis - now.timeInMillis
            } ?: 0
        }

    }

    /**
     * These callbacks are set after construction; any left null makes its event do nothing.
     */
    var finish: (() -> Unit)? = null
    var tick: ((String) -> Unit)? = null
    var message: String? = null

    override fun onFinish() {
        finish?.invoke()
    }

    override fun onTick(millisUntilFinished: Long) {
        tick?.invoke(formatTime(millisUntilFinished))
    }

    /**
     * Hours wrap at 24, so days are dropped: 90061000 ms gives "01:01:01". The result then fills
     * message as a format string, and a null message gives an empty string.
     */
    private fun formatTime(millis: Long) =
        String.format(
            "%02d:%02d:%02d",
            (millis / (1000 * 60 * 60)) % 24,
            (millis / (1000 * 60)) % 60,
            (millis / 1000) % 60
        ).let { String.format(message ?: "", it) ?: "" }
}
