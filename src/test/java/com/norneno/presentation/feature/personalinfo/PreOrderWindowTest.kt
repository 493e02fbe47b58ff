/*
 * Checks, under Robolectric, which pre-order times DateTimeDialogManager accepts for delivery and
 * for pickup once Moscow is chosen at checkout. Each test calls Checkout.chooseMoscow() first, so
 * LocationPref and SettingsPref hold the city, its districts and pickup addresses, and the
 * regional settings that manager() reads. Every time is built from NorneNoCalendar.getInstance()
 * when the helper is called, so each case is an offset from now rather than a fixed date.
 */
package com.norneno.presentation.feature.personalinfo

import com.norneno.data.pref.LocationPref
import com.norneno.data.pref.SettingsPref
import com.norneno.domain.managers.DeliveryManager
import com.norneno.domain.utility.NorneNoCalendar
import com.norneno.presentation.feature.personalinfo.manager.DateTimeDialogManager
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Calendar

/** Moscow's pre-orders: delivery 60 min to 7 days ahead, pickup 3 days ahead, within the hours. */
@RunWith(RobolectricTestRunner::class)
class PreOrderWindowTest {

    /**
     * Builds a DeliveryManager for the district with this id in the stored city. first throws if
     * no district has the id. The !! casts throw if the city, its districts, the district's
     * delivery info or the regional settings are not stored yet.
     */
    private fun manager(districtId: Int): DateTimeDialogManager {
        val city = LocationPref.getCity()!!
        val district = city.districts!!.first { it.id == districtId }
        return DateTimeDialogManager(DeliveryManager(city, district, district.deliveryInfo!!), SettingsPref.getRegionalSettings()!!)
    }

    /**
     * Now shifted by the given minutes. A negative value gives a time in the past.
     */
    private fun inMinutes(minutes: Int) = NorneNoCalendar.getInstance().apply { add(Calendar.MINUTE, minutes) }

    /**
     * The next calendar day at hour:00. Calendar.add carries over into the next month or year.
     * Seconds and milliseconds are left as they are now.
     */
    private fun tomorrowAt(hour: Int) = NorneNoCalendar.getInstance().apply {
        add(Calendar.DAY_OF_MONTH, 1)
        set(Calendar.HOUR_OF_DAY, hour)
        set(Calendar.MINUTE, 0)
    }

    @Test
    fun deliveryWindow() {
        Checkout.chooseMoscow()
        val tverskoy = manager(101)
        // The cases trace the window: -5 minutes is already past, 30 is under the 60-minute
        // minimum, 90 is inside it, and 8 * 24 * 60 = 11520 minutes is 8 days, one past the limit.
        assertFalse(tverskoy.checkCorrectTimePreOrder(inMinutes(-5)))
        assertFalse(tverskoy.checkCorrectTimePreOrder(inMinutes(30)))
        assertTrue(tverskoy.checkCorrectTimePreOrder(inMinutes(90)))
        assertFalse(tverskoy.checkCorrectTimePreOrder(inMinutes(8 * 24 * 60)))
        // Arbat's district is closed at night.
        assertFalse(manager(102).checkCorrectTimePreOrder(tomorrowAt(5)))
    }

    @Test
    fun pickupWindow() {
        Checkout.chooseMoscow()
        // Destructuring takes the first two pickup addresses in list order. It throws if the list
        // holds fewer than two.
        val (tverskaya, arbat) = LocationPref.getPickupAddresses()!!
        // The same manager type is switched to pickup by setting its mutable fields after
        // construction.
        val pickup = manager(101).apply { isPickup = true; pickupAddress = arbat }
        // The point's own preparation time (25 min) is the minimum.
        assertFalse(pickup.checkCorrectTimePreOrder(inMinutes(15)))
        // 40 minutes clears the 25-minute preparation time that 15 minutes falls short of.
        assertTrue(pickup.checkCorrectTimePreOrder(inMinutes(40)))
        // 3 * 24 * 60 + 30 = 4350 minutes, half an hour past the 3-day pickup limit.
        assertFalse(pickup.checkCorrectTimePreOrder(inMinutes(3 * 24 * 60 + 30)))
        // Only the pickup address changes here, so the 05:00 refusal and the 15:00 acceptance come
        // from that point's hours.
        pickup.pickupAddress = tverskaya
        assertFalse(pickup.checkCorrectTimePreOrder(tomorrowAt(5)))
        assertTrue(pickup.checkCorrectTimePreOrder(tomorrowAt(15)))
        // Arbat's point is open all night, while the Arbat district's delivery is not.
        assertTrue(manager(102).apply { isPickup = true; pickupAddress = arbat }.checkCorrectTimePreOrder(tomorrowAt(5)))
    }
}
