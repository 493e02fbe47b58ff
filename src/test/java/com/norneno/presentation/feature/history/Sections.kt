package com.norneno.presentation.feature.history

import android.content.Intent
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.gson.JsonParser
import com.norneno.R
import com.norneno.TestServer
import com.norneno.data.dto.auth.AuthDto
import com.norneno.data.dto.leftmenu.MenuTypeItem
import com.norneno.data.pref.LocationPref
import com.norneno.data.pref.SettingsPref
import com.norneno.domain.command.GetFoodItemsCommand
import com.norneno.domain.command.GetLocationCommand
import com.norneno.domain.command.SendOrderCommand
import com.norneno.domain.command.SignInCommand
import com.norneno.domain.managers.AuthManager
import com.norneno.load
import com.norneno.presentation.feature.main.activity.MainActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.net.URL
import java.time.Duration

/** What the history, review and notification tests share: Moscow chosen, a client signed in, a section open. */
object Sections {
    val app = RuntimeEnvironment.getApplication()

    /**
     * Moscow, district Tverskoy, its menu loaded; then a client signed in by SMS code: the seed's
     * Anna, or with a name a new client.
     */
    fun signedInInMoscow(phone: String = "+7 (999) 123-45-67", name: String? = null) {
        val server = TestServer.server
        val country = load(GetLocationCommand(app)).countries!!.first { it.zone == "ru" }
        val city = country.cityList!!.first { it.branchId == 10 }
        LocationPref.setCountry(country)
        LocationPref.setCity(city)
        LocationPref.setDistrict(city.districts!!.first { it.id == 101 })
        load(GetFoodItemsCommand(app))
        URL(LocationPref.url + "captcha/?device=" + SettingsPref.getDeviceUUID()).readBytes()
        val auth = AuthDto(phone = phone, name = name, captcha = server.captchaFor(SettingsPref.getDeviceUUID()!!))
        load(SignInCommand(app, AuthManager.mapJson(auth)))
        auth.code = server.smsCodeFor(phone)
        load(SignInCommand(app, AuthManager.mapJson(auth)))
    }

    /** A delivery of two cheesecakes and a lemonade, and [more] items, paid by card on delivery. */
    fun sendOrder(more: String = "") = load(SendOrderCommand(app, JsonParser().parse("""{"district_id": 101, "payment_id": 2,
        "fields": {"SENDER_NAME": "Anna", "SENDER_PHONE": "+7 (999) 123-45-67", "STREET": "Tverskaya St", "HOME": "7", "PERSONS": "2"},
        "items": [{"id": 3011, "count": 2}, {"id": 2011, "count": 1, "modifiers": [{"id": 42, "count": 1}]}$more]}""").asJsonObject))

    fun open(type: MenuTypeItem): MainActivity {
        val intent = Intent(app, MainActivity::class.java).putExtra("EXTRA_TYPE_ITEM", type)
        val main = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        waitUntil { main.supportFragmentManager.findFragmentById(R.id.frame_layout)?.tag == type.getFragmentTag() }
        return main
    }

    /** The list's rows once it shows [count] of them (the loading row included). */
    fun rows(list: RecyclerView, count: Int): List<View> {
        waitUntil { list.adapter?.itemCount == count }
        list.scrollToPosition(count - 1)
        waitUntil { list.findViewHolderForAdapterPosition(count - 1) != null }
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    fun dialogTexts(): List<String> = ShadowDialog.getLatestDialog()?.window?.decorView?.let { texts(it) } ?: emptyList()

    /** Runs the main looper, and its clock, until the server's answers have arrived. */
    fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(5)
        }
    }
}
