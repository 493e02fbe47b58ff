/*
 * Each read of these View extensions searches the receiver's hierarchy anew, by id, for the year,
 * month or day WheelPicker.
 */
package kotlinx.android.synthetic.main.custom_date_time_wheel_picker.view

import android.view.View
import com.norneno.R
import com.norneno.presentation.base.view.wheelPicker.WheelPicker

val View.customDateTimeYear: WheelPicker get() = findViewById(R.id.customDateTimeYear)
val View.customDateTimeMonth: WheelPicker get() = findViewById(R.id.customDateTimeMonth)
val View.customDateTimeDay: WheelPicker get() = findViewById(R.id.customDateTimeDay)
