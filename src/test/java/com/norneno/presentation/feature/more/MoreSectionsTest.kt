/*
 * Opens the offers, about, settings and chat sections directly on MainActivity, using the section
 * extra the app itself uses. Moscow is first chosen in the location prefs with data from the
 * location command. load runs any of the app's commands through a NorneNoController and blocks
 * until the callback fires. signIn performs the captcha and two-step SMS sign-in against
 * TestServer. waitUntil keeps advancing the main looper clock, since the sections load
 * asynchronously.
 */
package com.norneno.presentation.feature.more

import android.content.Intent
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import com.google.gson.JsonObject
import com.norneno.R
import com.norneno.TestServer
import com.norneno.data.dto.leftmenu.MenuTypeItem
import com.norneno.data.pref.LocationPref
import com.norneno.data.pref.SettingsPref
import com.norneno.data.pref.ThemePref
import com.norneno.data.ws.network.NetworkUtility
import com.norneno.domain.background.NorneNoAsyncManager
import com.norneno.domain.background.cache.NorneNoCacheManager
import com.norneno.domain.background.callback.BaseLoadCallback
import com.norneno.domain.command.AbsCommand
import com.norneno.domain.command.GetLocationCommand
import com.norneno.domain.command.GetOrderHistoryCommand
import com.norneno.domain.command.SignInCommand
import com.norneno.domain.controller.NorneNoController
import com.norneno.extension.getResString
import com.norneno.idleUntil
import com.norneno.presentation.base.view.titlelist.TitleListView
import com.norneno.presentation.feature.main.activity.MainActivity
import com.norneno.presentation.feature.sale.adapter.SalesAdapter
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** Offers, about, settings and the support chat, each opened from the main screen against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class MoreSectionsTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun <T> load(command: AbsCommand<T>): T {
        // `result` holds either the success value or the error. Because of that, waiting for
        // non-null covers both outcomes, and a Throwable is thrown back to the test.
        var result: Any? = null
        // A fresh controller is built for each call. The collaborators this test doesn't use are
        // passed as null.
        NorneNoController(app, null, NorneNoAsyncManager(NorneNoCacheManager(app)), null, null)
                .execute(command, BaseLoadCallback<T>().apply {
                    onSuccess = { result = it }
                    onError = { result = it }
                })
        idleUntil { result != null }
        (result as? Throwable)?.let { throw it }
        @Suppress("UNCHECKED_CAST")
        return result as T
    }

    /**
     * Defaults to district 101. The about test passes 102 to get that district's details.
     */
    private fun chooseMoscow(districtId: Int = 101) {
        TestServer.server
        // The country is stored in the middle of the chain, and the chain then goes on to the city
        // with branch 10.
        val city = load(GetLocationCommand(app)).countries!!.first { it.zone == "ru" }.also { LocationPref.setCountry(it) }
                .cityList!!.first { it.branchId == 10 }
        LocationPref.setCity(city)
        LocationPref.setDistrict(city.districts!!.first { it.id == districtId })
    }

    private fun signIn(phone: String) {
        // The app's requests carry the device id saved when its API client is made.
        NetworkUtility.clearApi()
        NetworkUtility.getApi(app)
        val device = SettingsPref.getDeviceUUID()!!
        // Requesting a captcha for this device makes the server hold one. captchaFor can then read
        // it back for the sign-in body.
        OkHttpClient().newCall(Request.Builder().url(LocationPref.url + "captcha/?device=$device").build()).execute().close()
        val json = JsonObject().apply {
            addProperty("action", "sign_in")
            addProperty("phone", phone)
            addProperty("captcha", TestServer.server.captchaFor(device))
        }
        // The first call, without an SMS code, makes the server issue one. The same JSON object is
        // then reused with the code added, which completes the sign-in.
        load(SignInCommand(app, json))
        json.addProperty("sms_code", TestServer.server.smsCodeFor(phone))
        load(SignInCommand(app, json))
    }

    /** Opens the main screen on a section the way the app does, and waits for the section's view. */
    private fun open(type: MenuTypeItem): MainActivity {
        val intent = Intent(app, MainActivity::class.java).putExtra("EXTRA_TYPE_ITEM", type)
        val main = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        waitUntil { main.supportFragmentManager.findFragmentById(R.id.frame_layout)?.tag == type.getFragmentTag() }
        return main
    }

    /** Runs the main looper and its clock (the main screen posts with delays) until [done] holds. */
    private fun waitUntil(done: () -> Boolean) = idleUntil {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        done()
    }

    /**
     * Searches depth first and returns the first RecyclerView. The theme dialog's list has no
     * known id here.
     */
    private fun recyclerIn(view: View): RecyclerView? = view as? RecyclerView
            ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { recyclerIn(group.getChildAt(it)) } }

    /**
     * Resolves the theme's themeName attribute to its string. That string tells which theme the
     * activity actually uses.
     */
    private fun themeName(main: MainActivity) =
            TypedValue().also { main.theme.resolveAttribute(R.attr.themeName, it, true) }.string.toString()

    @Test
    fun offersShow() {
        chooseMoscow()
        val list = open(MenuTypeItem.SALE).findViewById<RecyclerView>(R.id.sales_recyclerView)
        waitUntil { list.adapter!!.itemCount > 0 }
        assertTrue((list.adapter as SalesAdapter).items.map { it.name }.containsAll(listOf("Two pizzas, one price", "Free lemonade")))
        // Nothing is attached to a window, so the list is measured and laid out by hand before
        // holders exist for adapter positions.
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        assertEquals("Two pizzas, one price", list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.sale_name).text)
    }

    @Test
    fun aboutShowsPhoneAndHours() {
        chooseMoscow(102)
        val main = open(MenuTypeItem.ABOUT)
        val name = main.findViewById<TextView>(R.id.about_name)
        waitUntil { name.text.isNotEmpty() }
        assertEquals("NorneNo Moscow", name.text.toString())
        assertEquals("+7 (495) 100-10-20", main.findViewById<TextView>(R.id.about_phone).text.toString())
        val hours = main.findViewById<TextView>(R.id.about_work_time).text.toString()
        // The hours text is passed as the message, so a failure shows what was actually displayed.
        assertTrue(hours, hours.contains("10:00 - 22:00") && hours.contains(app.getString(R.string.about_day_off)))
    }

    @Test
    fun darkThemeRecreatesMainAndStays() {
        chooseMoscow()
        val main = open(MenuTypeItem.SETTINGS)
        assertEquals("Light", themeName(main))
        val settings = main.supportFragmentManager.findFragmentById(R.id.frame_layout)!!.view as TitleListView
        // Taps the first settings row, which the test treats as the theme choice. The choice then
        // opens a dialog with a list of themes.
        settings.views.values.first().textView.performClick()
        val themes = recyclerIn(ShadowDialog.getLatestDialog().window!!.decorView)!!
        themes.measure(0, 0)
        themes.layout(0, 0, 1080, 1920)
        // Position 1 of the theme list is the dark theme. Choosing it stores the theme and
        // finishes the main screen so that it restarts.
        themes.findViewHolderForAdapterPosition(1)!!.itemView.performClick()

        assertEquals(R.style.DarkTheme, ThemePref.themeId)
        assertTrue(main.isFinishing)
        val next = shadowOf(main).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertEquals("Dark", themeName(Robolectric.buildActivity(MainActivity::class.java, next).setup().get()))
        // A separate fresh open is also dark. This shows the choice persists through ThemePref and
        // not only in the restarted instance.
        assertEquals("Dark", themeName(open(MenuTypeItem.MENU)))
    }

    @Test
    fun chatPageCarriesChatFieldsAndLastOrder() {
        chooseMoscow()
        signIn("+7 (999) 123-45-67")
        val web = open(MenuTypeItem.CHAT).findViewById<WebView>(R.id.norneno_web_view)
        waitUntil { shadowOf(web).lastLoadDataWithBaseURL != null }
        val page = shadowOf(web).lastLoadDataWithBaseURL.data
        // The number expected on the page is read from the order history through the app's
        // command.
        val lastOrder = load(GetOrderHistoryCommand(app, null, 1)).orders!!.first()
        assertTrue(page, page.contains("site_id: \"norneno-demo\"") && page.contains("widget_id: \"norneno-widget\""))
        assertTrue(page, page.contains(lastOrder.number!!))
    }

    @Test
    fun chatWhoseLastOrderFailsToLoadSaysSo() {
        chooseMoscow()
        // The menu section opens before the server fault is switched on, so only the chat's own
        // request fails.
        val main = open(MenuTypeItem.MENU)
        TestServer.withServerFault {
            // The switch to chat happens inside the fault block. That way the chat's request for
            // the last order meets the failing server and the error dialog appears.
            main.setCurrentItem(MenuTypeItem.CHAT, false)
            waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        }
        val message = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.custom_dialog_message).text
        assertEquals(getResString(R.string.error_load_failed), message.toString())
    }
}
