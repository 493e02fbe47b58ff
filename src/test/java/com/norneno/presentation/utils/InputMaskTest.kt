/*
 * Checks the phone and promo code helpers in PhoneNumberUtils and PromoCodeNumberUtils.
 * formatNumberPhone turns typed text into the stored form through the mask, and the country's
 * regular expression stored in LocationPref decides whether that form is kept. The EditText
 * watchers reformat typed text and show the mask as a hint. Each phone case depends on the country
 * stored just before it.
 */
package com.norneno.presentation.utils

import android.widget.EditText
import com.norneno.data.dto.locations.Country
import com.norneno.data.pref.LocationPref
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class InputMaskTest {

    /**
     * In this mask each [..] group holds digit slots. The hint asserted below shows every 0 as _.
     */
    private val phoneMask = "+7 ([000]) [000]-[00]-[00]"

    /**
     * Only the zone and the phone format and pattern are set. Every other Country field keeps its
     * default.
     */
    private fun country(regular: String) = Country().apply {
        zone = "ru"
        phoneFormat = phoneMask
        phoneRegular = regular
    }

    @Test
    fun phoneIsKeptOnlyWhenTheMaskIsFullAndTheCountrysPatternMatches() {
        LocationPref.setCountry(country("^\\+7\\d{6}-\\d{2}-\\d{2}$"))
        // The pattern wants +7, six digits, then -dd-dd. Both the fully masked text and the bare
        // ten digits give +7912345-67-89, which matches it.
        assertEquals("+7912345-67-89", PhoneNumberUtils.formatNumberPhone("+7 (912) 345-67-89", phoneMask))
        assertEquals("+7912345-67-89", PhoneNumberUtils.formatNumberPhone("9123456789", phoneMask))
        // Six digits cannot fill the ten slots of the mask, so no number is kept.
        assertNull(PhoneNumberUtils.formatNumberPhone("912345", phoneMask))

        LocationPref.setCountry(country("^\\+79\\d{5}-\\d{2}-\\d{2}$"))
        // The stricter pattern needs a 9 right after +7. These digits start with 8, so the
        // formatted form fails it and null comes back.
        assertNull(PhoneNumberUtils.formatNumberPhone("8123456789", phoneMask))
    }

    @Test
    fun watchersFormatWhatIsTyped() {
        val context = RuntimeEnvironment.getApplication()
        val phone = EditText(context)
        PhoneNumberUtils.installPhoneWatcher(phoneMask, phone)
        // Installing the watcher also sets the hint from the mask.
        assertEquals("+7 (___) ___-__-__", phone.hint.toString())
        phone.setText("9123456789")
        // setText goes through the watcher, which places the ten digits into the mask's slots.
        assertEquals("+7 (912) 345-67-89", phone.text.toString())

        val promo = EditText(context)
        PromoCodeNumberUtils.installWatcher(promo)
        promo.setText("ABCD1234")
        // The promo watcher inserts a dash after the first four characters.
        assertEquals("ABCD-1234", promo.text.toString())
    }

    @Test
    fun promoCodeIsExtractedOnlyWhenComplete() {
        assertEquals("ABCD1234", PromoCodeNumberUtils.extractPromoCode("ABCD-1234"))
        // Too few characters after the dash gives null, and so does the same length with the
        // digits first.
        assertNull(PromoCodeNumberUtils.extractPromoCode("ABCD-12"))
        assertNull(PromoCodeNumberUtils.extractPromoCode("1234-ABCD"))
        assertEquals("ABCD-1234", PromoCodeNumberUtils.formatPromoCode("ABCD1234"))
    }
}
