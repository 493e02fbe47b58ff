/*
 * Renders a ShadowRoundedView into a bitmap and drives the date wheels of DateTimeWheelPicker. The
 * card test needs native graphics to read real pixels. The wheel test changes wheel values through
 * NumberPicker's internal setter, so listeners run as they would after a user scroll, and it reads
 * the result back from getDate.
 */
package com.norneno.presentation.base.view

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.NumberPicker
import com.norneno.presentation.base.view.shadowRoundedView.ShadowRoundedView
import com.norneno.presentation.base.view.shadowRoundedView.ShadowType
import com.norneno.presentation.base.view.wheelPicker.DateTimeWheelPicker
import kotlinx.android.synthetic.main.custom_date_time_wheel_picker.view.customDateTimeMonth
import kotlinx.android.synthetic.main.custom_date_time_wheel_picker.view.customDateTimeYear
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

/** The menu's category card and the date wheels. */
@RunWith(RobolectricTestRunner::class)
class BaseViewsTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun cardDrawsItsFillAndClipsChildrenToItsCurrentPadding() {
        val card = ShadowRoundedView(app).apply { updateShadowTypeColoredResource(Color.BLUE) }
        // Measures at exactly 100 × 100, lays out and draws into a fresh bitmap on each call, so
        // every call reflects the card's current state.
        fun draw(): Bitmap {
            val exactly = View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY)
            card.measure(exactly, exactly)
            card.layout(0, 0, 100, 100)
            return Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888).also { card.draw(Canvas(it)) }
        }
        // With no child, the centre pixel is the fill colour given to the card.
        assertEquals(Color.BLUE, draw().getPixel(50, 50))

        card.addView(View(app).apply { setBackgroundColor(Color.RED) },
                ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        // This draw lays the child out with the default shadow's padding. The next draw then shows
        // that the clip follows the padding after the shadow type changes.
        draw()
        // Without a shadow the card has no padding, so its child reaches the edge.
        card.changeShadowType(ShadowType.NONE)
        assertEquals(Color.RED, draw().getPixel(1, 1))
    }

    /** As a user's scroll ends: the wheel's value changes and its listener hears of it. */
    private fun scroll(wheel: NumberPicker, value: Int) = ReflectionHelpers.callInstanceMethod<Unit>(NumberPicker::class.java, wheel,
            "setValueInternal", ClassParameter.from(Int::class.javaPrimitiveType, value), ClassParameter.from(Boolean::class.javaPrimitiveType, true))

    @Test
    fun dateWheelsOfferTwelveMonthsAndTheDaysOfTheChosenYear() {
        val picker = DateTimeWheelPicker(app)
        // Scrolling to maxValue selects the month wheel's last value.
        scroll(picker.customDateTimeMonth, picker.customDateTimeMonth.maxValue)
        // getDate is year-month-day, as the setDate string shows, so characters 5 to 7 hold the
        // month, and the last month is 12.
        assertEquals("12", picker.getDate().substring(5, 7))

        picker.setDate("2000-02-29")
        scroll(picker.customDateTimeYear, picker.customDateTimeYear.value - 1)
        // Moving from leap year 2000 to 1999 leaves February with 28 days, so the chosen 29th
        // drops to 28.
        assertEquals("1999-02-28", picker.getDate())
    }
}
