/*
 * Adds, edits and deletes an address through AddressListActivity and AddressDetailsActivity,
 * checking each step against what GetAddressesCommand returns. The list opens the details screen
 * for a result. saveDetails builds that screen from the recorded intent, fills and saves it
 * through Checkout, and hands RESULT_OK back to the list. row lays the recycler out at a fixed
 * size until a row shows the expected name. The location and the sign-in come first, because the
 * addresses belong to the signed-in client.
 */
package com.norneno.presentation.feature.address

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.google.gson.JsonObject
import com.norneno.R
import com.norneno.TestServer
import com.norneno.data.dto.textdata.TextDataModelName
import com.norneno.data.dto.textdata.TextDataModelName.HOME
import com.norneno.data.dto.textdata.TextDataModelName.STREET
import com.norneno.data.pref.LocationPref
import com.norneno.data.pref.SettingsPref
import com.norneno.data.ws.network.NetworkUtility
import com.norneno.domain.command.GetAddressesCommand
import com.norneno.domain.command.SignInCommand
import com.norneno.domain.utility.DomainUtils
import com.norneno.idleUntil
import com.norneno.load
import com.norneno.presentation.feature.address.activity.AddressDetailsActivity
import com.norneno.presentation.feature.address.activity.AddressListActivity
import com.norneno.presentation.feature.personalinfo.Checkout
import com.norneno.presentation.feature.personalinfo.Checkout.app
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AddressesTest {

    private fun signIn(phone: String) {
        // The API keeps the device id it was made with, from an earlier test's app.
        val device = DomainUtils.getUUIDDevice()
        // Stores the fresh id before clearApi, so the rebuilt API and the captcha request below
        // use the same device.
        SettingsPref.saveDeviceUUID(device)
        NetworkUtility.clearApi()
        // Requesting the captcha picture makes the server hold a captcha for this device; only the
        // side effect matters, so the body is closed unread.
        OkHttpClient().newCall(Request.Builder().url(LocationPref.url + "captcha/?device=$device").build()).execute().close()
        val json = JsonObject().apply {
            addProperty("action", "sign_in")
            addProperty("phone", phone)
            addProperty("captcha", TestServer.server.captchaFor(device))
        }
        // The first call carries the phone and captcha; the second adds the SMS code the server
        // issued for this phone.
        load(SignInCommand(app, json))
        json.addProperty("sms_code", TestServer.server.smsCodeFor(phone))
        load(SignInCommand(app, json))
    }

    /**
     * orEmpty turns a null data list into an empty one, so the lookups below simply find nothing.
     */
    private fun saved() = load(GetAddressesCommand(app)).data.orEmpty()

    /** Fills the details screen the list opened, saves, and hands its result back to the list. */
    private fun saveDetails(list: AddressListActivity, vararg values: Pair<TextDataModelName, String>) {
        // Takes the latest start-for-result the list recorded, so it must be called once for each
        // time the list opens the details screen.
        val started = shadowOf(list).nextStartedActivityForResult
        val details = Robolectric.buildActivity(AddressDetailsActivity::class.java, started.intent).setup().get()
        Checkout.fill(details, *values)
        details.findViewById<View>(R.id.address_details_save).performClick()
        idleUntil { details.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(details).resultCode)
        // Delivers the result to the list as if the details screen had returned it for the same
        // intent.
        shadowOf(list).receiveResult(started.intent, Activity.RESULT_OK, null)
    }

    /** The shown row of this address name, once the list has it. */
    private fun row(list: AddressListActivity, name: String): View {
        val recycler = list.findViewById<RecyclerView>(R.id.addressListRecycler)
        // Only attached children are searched, so the name must sit among the rows inside the
        // laid-out area.
        val rows = { (0 until recycler.childCount).map(recycler::getChildAt) }
        val named = { row: View -> row.findViewById<TextView>(R.id.item_address_name).text == name }
        // Forces a layout at 1080 by 1920 on every pass, so the recycler binds rows for data that
        // has just arrived.
        idleUntil { recycler.layout(0, 0, 1080, 1920); rows().any(named) }
        return rows().first(named)
    }

    @Test
    fun addressIsAddedEditedAndDeleted() {
        Checkout.chooseMoscow()
        signIn("+7 (999) 123-45-67")
        val list = Robolectric.buildActivity(AddressListActivity::class.java).setup().get()
        row(list, "Home")

        list.findViewById<View>(R.id.addressListAdd).performClick()
        saveDetails(list, STREET to "Petrovka St", HOME to "10")
        val added = saved().single { it.street == "Petrovka St" }
        // The new address is saved with district id 101.
        assertEquals(101, added.districtId)

        // A row's name is the street and the house joined by a comma, so editing the house changes
        // the name looked up here.
        row(list, "Petrovka St, 10").findViewById<View>(R.id.item_address_edit).performClick()
        saveDetails(list, HOME to "12")
        assertEquals("12", saved().single { it.id == added.id }.home)

        row(list, "Petrovka St, 12").findViewById<View>(R.id.item_address_delete).performClick()
        // Deleting asks for confirmation; the address is removed only after OK.
        Checkout.clickInDialog("OK")
        idleUntil { saved().none { it.id == added.id } }
        // Besides the server, the shown list must shrink too, down to one item.
        idleUntil { list.findViewById<RecyclerView>(R.id.addressListRecycler).adapter!!.itemCount == 1 }
    }
}
