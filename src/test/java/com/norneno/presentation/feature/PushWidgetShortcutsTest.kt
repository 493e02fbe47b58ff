/*
 * Each test builds its state through the app's commands and preferences and then drives one entry
 * point. The push service is started with a messaging intent. The widget is created through the
 * shadow AppWidgetManager. A dynamic shortcut is fed to LocationActivity. The developer screen has
 * its fields filled, and TranslateStringManager is reset between loads. Asynchronous answers are
 * awaited with the shared idleUntil helper. signIn repeats the sign-in screens' three
 * SignInCommand calls, reading the captcha and the SMS code off TestServer. restartTranslations
 * clears the manager's private fields by reflection, so the next use behaves as in a new process.
 */
package com.norneno.presentation.feature

import android.app.NotificationManager
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.content.pm.ShortcutManager
import android.widget.TextView
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.gson.JsonObject
import com.norneno.R
import com.norneno.TestServer
import com.norneno.data.dto.leftmenu.MenuTypeItem
import com.norneno.data.dto.textdata.TextDataModelName
import com.norneno.data.pref.LocationPref
import com.norneno.data.pref.SettingsPref
import com.norneno.data.ws.network.NetworkUtility
import com.norneno.data.ws.services.NorneNoPushService
import com.norneno.domain.command.GetLocationCommand
import com.norneno.domain.command.GetOrderHistoryCommand
import com.norneno.domain.command.SignInCommand
import com.norneno.domain.managers.TranslateStringManager
import com.norneno.extension.getResString
import com.norneno.idleUntil
import com.norneno.presentation.feature.developerSettings.DeveloperSettingsActivity
import com.norneno.presentation.feature.locations.activity.LocationActivity
import com.norneno.presentation.feature.main.activity.MainActivity
import com.norneno.presentation.feature.widget.TimeOrderAppWidget
import com.norneno.presentation.utils.ShortcutUtils
import kotlinx.android.synthetic.main.activity_developer_settings.developerChangeSettings
import kotlinx.android.synthetic.main.activity_developer_settings.developerContainer
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** What reaches the user outside the screens: pushes, the widget, shortcuts, developer settings, translations. */
@RunWith(RobolectricTestRunner::class)
class PushWidgetShortcutsTest {

    /**
     * The application under test; every system service below is fetched from it.
     */
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun orderStatusPushPostsNotificationThatOpensHistory() {
        // Shaped like a delivered data message; the test then checks the title and where the
        // notification leads.
        val message = Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT)
                .putExtra("title", "Order 12").putExtra("message", "Is cooking").putExtra("action", "change_status_order")
        // startCommand(0, 1) hands the intent to onStartCommand with flags 0 and start id 1.
        Robolectric.buildService(NorneNoPushService::class.java, message).create().startCommand(0, 1)

        // single() fails unless exactly one notification was posted.
        val notification = shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("Order 12", shadowOf(notification).contentTitle)
        assertEquals("Push", notification.channelId)
        // Fires the PendingIntent. The started activity is recorded only once the looper runs, so
        // the test peeks until it exists and then takes it.
        notification.contentIntent.send()
        idleUntil { shadowOf(context).peekNextStartedActivity() != null }
        val opened = shadowOf(context).nextStartedActivity
        assertEquals(LocationActivity::class.java.name, opened.component!!.className)
        // The push opens LocationActivity rather than the main screen, with ORDER_HISTORY passed
        // by name as a string extra.
        assertEquals(MenuTypeItem.ORDER_HISTORY.name, opened.getStringExtra(LocationActivity.EXTRA_TYPE_ITEM))
    }

    @Test
    fun widgetShowsLastOrderOfClient() {
        signIn("+7 (999) 123-45-67")
        // Loads the client's history synchronously; its first order is what the widget is expected
        // to show.
        val last = GetOrderHistoryCommand(context, null, 1).execute().orders!!.first()

        val widgets = shadowOf(AppWidgetManager.getInstance(context))
        val id = widgets.createWidget(TimeOrderAppWidget::class.java, R.layout.time_order_app_widget)
        // The widget text is filled asynchronously after creation, so the test waits until
        // widget_order is non-empty before reading the view.
        idleUntil { widgets.getViewFor(id).findViewById<TextView>(R.id.widget_order).text.isNotEmpty() }
        val view = widgets.getViewFor(id)
        assertEquals("Order ${last.number}", view.findViewById<TextView>(R.id.widget_order).text.toString())
        assertNotEquals("", view.findViewById<TextView>(R.id.widget_time).text.toString())
    }

    @Test
    fun shortcutOpensItsSection() {
        TestServer.server
        // execute() runs synchronously here, so the first country is available at once.
        val country = GetLocationCommand(context).execute().countries!!.first()
        val city = country.cityList!!.first()
        LocationPref.setCountry(country)
        LocationPref.setCity(city)
        LocationPref.setDistrict(city.districts!!.first())
        // ShortcutUtils.create reads the saved location, which is why all three preferences are
        // set first.
        ShortcutUtils.create(context)

        val shortcut = context.getSystemService(ShortcutManager::class.java).dynamicShortcuts.single { it.id == "idORDER_HISTORY" }
        // Only create(): with a location saved, LocationActivity forwards at once to MainActivity,
        // and the shortcut's section goes with it as a serializable extra.
        val location = Robolectric.buildActivity(LocationActivity::class.java, shortcut.intent).create().get()
        val main = shadowOf(location).nextStartedActivity
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        assertEquals(MenuTypeItem.ORDER_HISTORY, main.getSerializableExtra("EXTRA_TYPE_ITEM"))
    }

    /** The restart that follows the save is a delayed task: the test's clock never reaches it, so the JVM lives on. */
    @Test
    fun developerSettingsSaveZoneAndChainId() {
        val activity = Robolectric.buildActivity(DeveloperSettingsActivity::class.java).setup().get()
        // Finds the edit text of the row whose model name matches; first throws if the screen has
        // no such row.
        fun field(name: TextDataModelName) = activity.developerContainer.views.entries.first { it.key.modelName == name }.value.textView.editView
        field(TextDataModelName.DEVELOPER_SETTINGS_ZONE).setText("KZ")
        field(TextDataModelName.DEVELOPER_SETTINGS_POINT_ID).setText("77")
        activity.developerChangeSettings.performClick()

        // The zone typed as "KZ" is stored lower case, and the id typed as text is read back as
        // the Int 77.
        assertEquals("kz", LocationPref.getZone(true))
        assertEquals(77, LocationPref.getChainId(true))
    }

    @Test
    @Config(qualifiers = "ru")
    fun translationsFromServerReplaceResourceStringAfterRestart() {
        TestServer.server
        // Drops the cached API, so the requests below are built anew for this test's server.
        NetworkUtility.clearApi()
        // As in a new process, the manager starts empty and loads at its first use: an earlier test's state is dropped.
        if (managerField("context").get(null) !== context) restartTranslations()
        // context.getString bypasses the manager and still gives the resource text.
        assertEquals("Special offers", context.getString(R.string.title_sales))
        // The first getResString call starts the load. A positive translationsTimestamp shows that
        // the translations have been fetched and recorded.
        getResString(R.string.title_sales)
        idleUntil { SettingsPref.translationsTimestamp > 0 }

        // With memory cleared, the next getResString loads again, and the server's text replaces
        // the resource string.
        restartTranslations()
        try {
            idleUntil { getResString(R.string.title_sales) == "Акции" }
        } finally {
            // Runs even on a timeout, so later tests find the manager empty and load their own
            // language.
            restartTranslations()
        }
    }

    /**
     * Opens a private field of the TranslateStringManager object; the callers read and write it
     * with a null receiver.
     */
    private fun managerField(name: String) = TranslateStringManager.javaClass.getDeclaredField(name).apply { isAccessible = true }

    /** A restart: no translations in memory, they come from the cache (or the server). The tests after this one get their own language's. */
    private fun restartTranslations() {
        (managerField("translates").get(null) as MutableMap<*, *>).clear()
        // Resets isLoading, so the next use starts a fresh load instead of waiting on one that no
        // longer exists.
        managerField("isLoading").setBoolean(null, false)
    }

    /** Signs the seed's client in the way the sign-in screens do: captcha, then the SMS code. */
    private fun signIn(phone: String) {
        val server = TestServer.server
        NetworkUtility.clearApi()
        val body = JsonObject().apply { addProperty("action", "sign_in"); addProperty("phone", phone) }
        // The first call sends only the action and the phone; after it the device UUID is read
        // back from SettingsPref, and the !! fails if none was saved.
        SignInCommand(context, body).execute()
        val device = SettingsPref.getDeviceUUID()!!
        // Requests the captcha picture for this device, so the server holds a captcha that
        // captchaFor can return. The base URL is the server's address pattern filled with the
        // current zone.
        OkHttpClient().newCall(Request.Builder().url(String.format(server.addressPattern, LocationPref.getZone()) + "captcha/?device=$device").build()).execute().close()
        body.addProperty("captcha", server.captchaFor(device))
        // The same body, now with the captcha; the third call adds the SMS code the server issued
        // for this phone.
        SignInCommand(context, body).execute()
        body.addProperty("sms_code", server.smsCodeFor(phone))
        SignInCommand(context, body).execute()
    }
}
