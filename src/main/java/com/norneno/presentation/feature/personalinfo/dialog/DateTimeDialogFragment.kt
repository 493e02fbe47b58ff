/*
 * Bottom-sheet picker for a date and a time within a millisecond range given at creation,
 * optionally starting from a preselected moment. Arguments are read in onCreate, and the two wheel
 * pickers are bounded and seeded in onViewCreated, where a date change pushes the chosen day into
 * the time picker. Apply hands the listener a Calendar built from both wheels, cancel hands it
 * null, and both dismiss. The listener is cleared on dismissal and is not kept in arguments, so a
 * recreated fragment has none until it is set again.
 */
package com.norneno.presentation.feature.personalinfo.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.support.design.widget.BottomSheetDialogFragment
import android.support.v4.app.FragmentManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager.LayoutParams.FLAG_DIM_BEHIND
import com.norneno.R
import com.norneno.domain.managers.CrashlyticsManager
import com.norneno.domain.utility.NorneNoCalendar
import com.norneno.presentation.base.view.wheelPicker.DateWheelPicker
import com.norneno.presentation.base.view.wheelPicker.TimeWheelPicker
import java.util.Calendar

class DateTimeDialogFragment : BottomSheetDialogFragment() {

    companion object {
        val TAG: String = DateTimeDialogFragment::class.java.simpleName

        private const val KEY_MIN_INTERVAL = "KEY_MIN_INTERVAL"
        private const val KEY_MAX_INTERVAL = "KEY_MAX_INTERVAL"
        private const val KEY_SELECTED_TIME = "KEY_SELECTED_TIME"

        /**
         * A null preselection is stored as 0, which onViewCreated treats as "nothing selected".
         */
        fun newInstance(minInterval: Long, maxInterval: Long, selectedTimeMillis: Long?): DateTimeDialogFragment {
            val args = Bundle()
            args.putLong(KEY_MIN_INTERVAL, minInterval)
            args.putLong(KEY_MAX_INTERVAL, maxInterval)
            args.putLong(KEY_SELECTED_TIME, selectedTimeMillis ?: 0)

            val fragment = DateTimeDialogFragment()
            fragment.arguments = args

            return fragment
        }
    }

    var listener: ((Calendar?) -> Unit)? = null

    private var minInterval: Long = 0
    private var maxInterval: Long = 0
    private var selectedTimeMillis: Long = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Missing arguments fall back to 0, the same value as an absent preselection.
        minInterval = arguments?.getLong(KEY_MIN_INTERVAL) ?: 0
        maxInterval = arguments?.getLong(KEY_MAX_INTERVAL) ?: 0
        selectedTimeMillis = arguments?.getLong(KEY_SELECTED_TIME) ?: 0
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.personal_info_date_time_view, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Removes the dimming of the screen behind the sheet.
        dialog?.window?.clearFlags(FLAG_DIM_BEHIND)

        val datePicker = view.findViewById<DateWheelPicker>(R.id.personal_info_date_wheel_picker)
        val timePicker = view.findViewById<TimeWheelPicker>(R.id.personal_info_time_wheel_picker)

        // Midnight of the minInterval day. It serves as the default date, and the date listener
        // also updates it in place for each day change.
        val timeInterval = NorneNoCalendar.getInstance().apply {
            timeInMillis = minInterval
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
        }

        // Keep the time picker in sync with the chosen day
        datePicker.setDateListener { year, monthOfYear, dayOfMonth ->
            timeInterval.set(year, monthOfYear, dayOfMonth)
            timePicker.setDate(timeInterval)
        }
        // The date listener is registered before the bounds and initial selection are applied, so
        // any date callback these steps trigger already reaches the time picker.
        datePicker.setMinTimeMillis(minInterval, false)
        datePicker.setMaxTimeMillis(maxInterval)

        timePicker.setMinTimeMillis(minInterval, false)
        timePicker.setMaxTimeMillis(maxInterval, false)

        // Only a positive value counts as a preselection; 0 means none was passed.
        if (selectedTimeMillis > 0) {
            val selectedTimeCalendar = NorneNoCalendar.getInstance()
            selectedTimeCalendar.timeInMillis = selectedTimeMillis
            datePicker.selectDate(selectedTimeCalendar[Calendar.YEAR],
                    selectedTimeCalendar[Calendar.MONTH],
                    selectedTimeCalendar[Calendar.DAY_OF_MONTH],
                    true)
            // The time is selected after the date, so any time-picker reset caused by the date
            // selection happens before the stored hour and minute are applied.
            timePicker.selectTime(selectedTimeCalendar[Calendar.HOUR_OF_DAY],
                    selectedTimeCalendar[Calendar.MINUTE])
        } else {
            // Without a preselection, the earliest allowed day is selected.
            datePicker.selectDate(timeInterval, true)
        }

        view.findViewById<View>(R.id.personal_info_date_time_cancel).setOnClickListener {
            listener?.invoke(null)
            dismissAllowingStateLoss()
        }

        view.findViewById<View>(R.id.personal_info_date_time_apply).setOnClickListener {
            // If either wheel has no value, apply does nothing and the sheet stays open.
            val date = datePicker.getDate() ?: return@setOnClickListener
            val time = timePicker.getTime() ?: return@setOnClickListener

            // Only the fields from year to minute are set, so seconds and milliseconds keep the
            // values from the moment this calendar was created.
            val selectedTimeCalendar = NorneNoCalendar.getInstance().apply {
                set(date.year, date.monthOfYear, date.dayOfMonth, time.hours, time.minutes)
            }

            listener?.invoke(selectedTimeCalendar)
            dismissAllowingStateLoss()
        }
    }

    override fun onDismiss(dialog: DialogInterface?) {
        super.onDismiss(dialog)
        // Clearing the listener stops later clicks or callbacks from reaching the caller after
        // dismissal.
        listener = null
    }

    override fun show(manager: FragmentManager, tag: String) {
        // An IllegalStateException from showing, for example after the host's state has been
        // saved, is logged instead of crashing, and the sheet is then not shown.
        try {
            super.show(manager, tag)
        } catch (ise: IllegalStateException) {
            CrashlyticsManager.logMessage("DateTimeDialogFragment ${ise.message}")
        }
    }
}
