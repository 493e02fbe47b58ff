/*
 * Sends orders from the checkout form and checks them in the server's order history: a cash
 * delivery, a pickup whose time must fall within the chosen point's hours, and a form missing a
 * required field. Each test opens PersonalInfoActivity through Checkout.open, fills rows by model
 * name and presses send. sentAndClosed then waits for the confirmation and checks that the screen
 * closed with RESULT_OK. The history is read after that, because the order is only stored once the
 * server has answered.
 */
package com.norneno.presentation.feature.personalinfo

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.View
import com.norneno.R
import com.norneno.data.dto.textdata.TextDataModelName.HOME
import com.norneno.data.dto.textdata.TextDataModelName.PERSONS
import com.norneno.data.dto.textdata.TextDataModelName.PICKUP
import com.norneno.data.dto.textdata.TextDataModelName.PRE_ORDER_PREPARE_FOR
import com.norneno.data.dto.textdata.TextDataModelName.SENDER_NAME
import com.norneno.data.dto.textdata.TextDataModelName.SENDER_PHONE
import com.norneno.data.dto.textdata.TextDataModelName.STREET
import com.norneno.domain.utility.NorneNoCalendar
import com.norneno.extension.getResString
import com.norneno.idleUntil
import com.norneno.presentation.base.view.wheelPicker.DateWheelPicker
import com.norneno.presentation.base.view.wheelPicker.TimeWheelPicker
import com.norneno.presentation.feature.personalinfo.Checkout.dialogText
import com.norneno.presentation.feature.personalinfo.Checkout.fill
import com.norneno.presentation.feature.personalinfo.Checkout.input
import com.norneno.presentation.feature.personalinfo.Checkout.send
import com.norneno.presentation.feature.personalinfo.activity.PersonalInfoActivity
import com.norneno.presentation.feature.personalinfo.activity.PickupAddressActivity
import com.norneno.presentation.feature.personalinfo.dialog.DateTimeDialogFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class CheckoutTest {

    private fun sentAndClosed(screen: PersonalInfoActivity) {
        // Waits for the confirmation dialog. Sending involves a server call, so a single idle of
        // the looper isn't enough.
        idleUntil { dialogText().contains(getResString(R.string.personal_info_order_sent)) }
        Checkout.clickInDialog("OK")
        assertTrue(screen.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
    }

    @Test
    fun cashDeliveryOrderIsSentAndLandsInTheHistory() {
        val screen = Checkout.open(pickup = false)
        fill(screen, SENDER_NAME to "Ivan Petrov", SENDER_PHONE to "+7 (999) 765-43-21", STREET to "Arbat St", HOME to "5", PERSONS to "2")
        send(screen)
        sentAndClosed(screen)

        // The order is picked by its street and not by position, so orders from other tests in the
        // same history don't matter.
        val order = Checkout.history().first { it.street == "Arbat St" }
        assertEquals("Ivan Petrov", order.name)
        assertEquals("5", order.home)
        // Only the text before the first space is compared, which ignores anything the history
        // adds after the food's name.
        assertEquals("Cheesecake" to 2, order.cartOrder.items.single().let { it.name!!.substringBefore(" ") to it.count })
    }

    @Test
    fun pickupTimeOutsideThePointsHoursIsRefused() {
        val screen = Checkout.open(pickup = true)
        fill(screen, SENDER_NAME to "Olga", SENDER_PHONE to "+7 (999) 111-22-33", PERSONS to "1")
        val timeRow = input(screen, PRE_ORDER_PREPARE_FOR)
        // Opens the date-and-time dialog from the pre-order row, picks a time, applies it, and
        // lets the screen validate.
        fun pickTomorrowAt(hour: Int) {
            (timeRow as View).performClick()
            ShadowLooper.idleMainLooper()
            with(screen.supportFragmentManager.findFragmentByTag(DateTimeDialogFragment.TAG)!!.view!!) {
                // Picking tomorrow keeps the chosen time from being in the past, whatever hour the
                // test runs at.
                val tomorrow = NorneNoCalendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, 1) }
                findViewById<DateWheelPicker>(R.id.personal_info_date_wheel_picker).selectDate(tomorrow, true)
                findViewById<TimeWheelPicker>(R.id.personal_info_time_wheel_picker).selectTime(hour, 0)
                findViewById<View>(R.id.personal_info_date_time_apply).performClick()
            }
            ShadowLooper.idleMainLooper()
        }

        // The first pickup point (preselected) opens at 09:00 or 10:00.
        pickTomorrowAt(3)
        // Only the text before the first "%" is compared, because the rest of the message is
        // filled in with the point's hours.
        assertTrue(dialogText().contains(getResString(R.string.pre_order_error_pickup_time).substringBefore("%")))
        // A refused time is not written into the row, so the row stays empty.
        assertEquals("", timeRow.getTextValue())
        ShadowDialog.getLatestDialog().dismiss()

        // The second point, Arbat (open all day), chosen on the pickup points' screen.
        (input(screen, PICKUP) as View).performClick()
        // Tapping the pickup row starts the points screen for a result. The test builds that
        // screen itself from the recorded intent.
        val started = shadowOf(screen).nextStartedActivityForResult
        val points = Robolectric.buildActivity(PickupAddressActivity::class.java, started.intent).setup().get()
        // Laying the list out by hand creates the holders that findViewHolderForAdapterPosition
        // needs.
        val list = points.findViewById<RecyclerView>(R.id.pickupAddressesList).apply { layout(0, 0, 1080, 1920) }
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(points).resultCode)
        // The result is handed back to the form by hand, because Robolectric doesn't deliver it
        // between the two activities.
        shadowOf(screen).receiveResult(started.intent, Activity.RESULT_OK, null)
        assertEquals("Arbat St, 25", input(screen, PICKUP).getTextValue())

        // Arbat is open all day, so 12:00 is accepted and appears as the start of the row's text.
        pickTomorrowAt(12)
        assertTrue(timeRow.getTextValue().startsWith("12:00"))
        send(screen)
        sentAndClosed(screen)
        val order = Checkout.history().first { it.name == "Olga" }
        // The stored order keeps the second point's id and the pre-order date, which shows both
        // choices reached the server.
        assertEquals(2, order.pickupAddress!!.id)
        assertTrue(order.datePreOrder != null)
    }

    @Test
    fun emptyRequiredFieldIsRefused() {
        val screen = Checkout.open(pickup = false)
        // STREET is left empty. The error names that field by its display label, and the screen
        // stays open.
        fill(screen, SENDER_NAME to "Ivan", SENDER_PHONE to "+7 (999) 765-43-21", HOME to "9")
        send(screen)
        assertTrue(dialogText().contains(getResString(R.string.personal_info_error_empty_field)
                .format(getResString(R.string.text_data_street))))
        assertFalse(screen.isFinishing)
    }
}
