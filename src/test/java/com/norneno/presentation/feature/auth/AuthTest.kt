/*
 * Drives the sign-in, code and profile screens directly, while setup and checks run commands
 * through a private NorneNoController. chooseMoscow fixes the country, city and district before
 * each test, so every request goes to the same zone. The captcha and the SMS code are always read
 * off TestServer for the device id in SettingsPref. load runs one command and waits for its
 * success or error value. waitUntil advances the main looper 20 ms at a time until the awaited
 * state appears or ten seconds pass.
 */
package com.norneno.presentation.feature.auth

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.norneno.R
import com.norneno.TestServer
import com.norneno.data.dto.auth.AuthDto
import com.norneno.data.dto.leftmenu.MenuTypeItem
import com.norneno.data.dto.textdata.TextDataModelName
import com.norneno.data.pref.LocationPref
import com.norneno.data.pref.SettingsPref
import com.norneno.data.pref.UserPref
import com.norneno.data.ws.response.ClientBonusesResponse
import com.norneno.data.ws.response.ClientResponse
import com.norneno.data.ws.response.LocationsResponse
import com.norneno.data.ws.network.NetworkUtility
import com.norneno.domain.background.NorneNoAsyncManager
import com.norneno.domain.background.cache.NorneNoCacheManager
import com.norneno.domain.background.callback.BaseLoadCallback
import com.norneno.domain.command.AbsCommand
import com.norneno.domain.command.BonusesCommand
import com.norneno.domain.command.ClientCommand
import com.norneno.domain.command.GetLocationCommand
import com.norneno.domain.command.SignInCommand
import com.norneno.domain.controller.NorneNoController
import com.norneno.domain.managers.AuthManager
import com.norneno.extension.getResString
import com.norneno.presentation.base.view.titlelist.TitleListView
import com.norneno.presentation.feature.auth.activity.AuthCodeActivity
import com.norneno.presentation.feature.auth.activity.LoginActivity
import com.norneno.presentation.feature.bonus.activity.BonusesActivity
import com.norneno.presentation.feature.bonus.adapter.BonusesAdapter
import com.norneno.presentation.feature.main.activity.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.net.URL
import java.time.Duration

/** Sign-in, sign-up, the profile and the bonus history against the server stand-in. */
@RunWith(RobolectricTestRunner::class)
class AuthTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A controller of its own, used only by load to run commands outside any screen.
     */
    private val controller = NorneNoController(app, null, NorneNoAsyncManager(NorneNoCacheManager(app)), null, null)
    private val server get() = TestServer.server
    /**
     * Both getters are re-read on each use; device fails with !! while no id has been saved.
     */
    private val device get() = SettingsPref.getDeviceUUID()!!

    @Before
    fun chooseMoscow() {
        // Reads the server first, so it exists before the locations request.
        server
        // A new header interceptor saves this test's device id.
        NetworkUtility.clearApi()
        // Picks zone "ru", branch 10 and district 101; first throws if the server's data lacks any
        // of them.
        val country = (load(GetLocationCommand(app)) as LocationsResponse).countries!!.first { it.zone == "ru" }
        val city = country.cityList!!.first { it.branchId == 10 }
        LocationPref.setCountry(country)
        LocationPref.setCity(city)
        LocationPref.setDistrict(city.districts!!.first { it.id == 101 })
    }

    @Test
    fun signInWithPhoneCaptchaAndSmsCode() {
        val login = login("9991234567")
        // The login screen opens the code screen for a result, with request code 1.
        val request = shadowOf(login).nextStartedActivityForResult.also { assertEquals(1, it.requestCode) }
        val code = Robolectric.buildActivity(AuthCodeActivity::class.java, request.intent).setup().get()
        // Typing the code is enough: the code screen finishes without a button press.
        fields(code, R.id.authFields).type(TextDataModelName.CLIENT_CODE, server.smsCodeFor("+79991234567")!!)
        waitUntil { code.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(code).resultCode)

        // Once the code screen returns OK, the login screen finishes with RESULT_OK as well.
        shadowOf(login).receiveResult(request.intent, Activity.RESULT_OK, null)
        assertTrue(login.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(login).resultCode)
        // The session goes with the next request.
        assertEquals("Anna Smirnova", (load(ClientCommand(app)) as ClientResponse).data!!.name)
    }

    @Test
    fun newPhoneSignsUpWithNameThenCode() {
        val phone = newPhone()
        val login = login(phone, referral = "ANNA1234")
        val code = Robolectric.buildActivity(AuthCodeActivity::class.java, shadowOf(login).nextStartedActivityForResult.intent).setup().get()
        // For an unknown phone the code screen asks for a name. Pressing authButton sends it;
        // after that the server issues a code and the screen adds a code row and hides the button.
        fields(code, R.id.authFields).type(TextDataModelName.CLIENT_NAME, "Boris")
        code.findViewById<View>(R.id.authButton).performClick()
        waitUntil { server.smsCodeFor("7$phone") != null && fields(code, R.id.authFields).row(TextDataModelName.CLIENT_CODE) != null }
        assertEquals(View.GONE, code.findViewById<View>(R.id.authButton).visibility)

        fields(code, R.id.authFields).type(TextDataModelName.CLIENT_CODE, server.smsCodeFor("7$phone")!!)
        waitUntil { code.isFinishing }
        val client = (load(ClientCommand(app)) as ClientResponse).data!!
        assertEquals("Boris", client.name)
        // The registration's 100 and the referral code's 50.
        assertEquals(150.0, client.bonuses!!, 0.001)
    }

    @Test
    fun wrongCaptchaLoadsANewOneWithItsMessage() {
        // A wrong captcha; login() then does not wait for a started screen.
        val login = login("9991234567", captcha = "000")
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        val message = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.custom_dialog_message).text
        assertEquals(getResString(R.string.general_error_captcha), message.toString())
        // The rejected captcha is cleared from its field.
        assertEquals("", fields(login, R.id.loginFields).row(TextDataModelName.CLIENT_CAPTCHA)!!.value)
        // The server dropped the wrong one; the screen has asked for a new picture.
        waitUntil { server.captchaFor(device) != null }
        assertNull(shadowOf(login).nextStartedActivityForResult)
    }

    @Test
    fun serverFaultOnSignInOrCodeShowsTheStandardMessage() {
        // Waits for the dialog inside the fault window. Dismissing it afterwards makes sure the
        // next wait does not see this dialog still showing.
        fun failedWithMessage(action: () -> Unit) {
            TestServer.withServerFault {
                action()
                waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
            }
            val message = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.custom_dialog_message).text
            assertEquals(getResString(R.string.error_load_failed), message.toString())
            ShadowDialog.getLatestDialog().dismiss()
        }
        val login = login("9991234567")
        val code = Robolectric.buildActivity(AuthCodeActivity::class.java, shadowOf(login).nextStartedActivityForResult.intent).setup().get()
        failedWithMessage { fields(code, R.id.authFields).type(TextDataModelName.CLIENT_CODE, server.smsCodeFor("+79991234567")!!) }

        // A new login screen, because the first one has already handed over to the code screen.
        val again = filledLogin("9991234567")
        failedWithMessage { again.findViewById<View>(R.id.loginButton).performClick() }
    }

    @Test
    fun profileShowsClientSavesNameAndSignsOut() {
        // newPhone gives ten digits; with "+7" it becomes a phone the server has not seen, so this
        // signs up.
        val phone = "+7" + newPhone()
        signIn(phone, "Boris")
        val intent = Intent(app, MainActivity::class.java).putExtra("EXTRA_TYPE_ITEM", MenuTypeItem.PROFILE)
        val main = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        waitUntil { fields(main, R.id.userFields) != null }
        assertEquals("Boris", fields(main, R.id.userFields).row(TextDataModelName.CLIENT_NAME)!!.value)

        val menu = main.findViewById<Toolbar>(R.id.main_toolbar).menu
        // Pressed once before typing and once after: the second press saves the edited name, shown
        // by the dialog that follows.
        menu.performIdentifierAction(R.id.action_edit_done, 0)
        fields(main, R.id.userFields).type(TextDataModelName.CLIENT_NAME, "Boris Petrov")
        menu.performIdentifierAction(R.id.action_edit_done, 0)
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertEquals("Boris Petrov", fields(main, R.id.userFields).row(TextDataModelName.CLIENT_NAME)!!.value)
        // The new name is read back from the server, not only from the screen.
        assertEquals("Boris Petrov", (load(ClientCommand(app)) as ClientResponse).data!!.name)

        main.findViewById<View>(R.id.userLogout).performClick()
        waitUntil { shadowOf(main).peekNextStartedActivityForResult() != null }
        assertNull(UserPref.getSessionId())
        // Signed out, the profile asks for a sign-in; its OK shows the profile again.
        val login = shadowOf(main).nextStartedActivityForResult
        assertEquals(LoginActivity::class.java.name, login.intent.component!!.className)
        // No name this time: the phone already belongs to a client.
        signIn(phone)
        // Returning OK for the sign-in request makes the profile load the client again.
        shadowOf(main).receiveResult(login.intent, Activity.RESULT_OK, null)
        waitUntil { fields(main, R.id.userFields).row(TextDataModelName.CLIENT_NAME)?.value == "Boris Petrov" }
    }

    @Test
    fun bonusHistoryShowsFirstPageThenLoadsTheNext() {
        signIn("+7999123-45-67")
        // The whole history from one call, used as the reference list.
        val all = (load(BonusesCommand(app, 100, null)) as ClientBonusesResponse).data!!.reports!!
        assertTrue(all.size >= 2)
        val screen = Robolectric.buildActivity(BonusesActivity::class.java).create()
        val adapter = screen.get().findViewById<RecyclerView>(R.id.bonusesRecycler).adapter as BonusesAdapter
        // Set between create and start, so a threshold of 1 is in effect when the screen first
        // loads.
        adapter.visibleThreshold = 1
        screen.start().resume().visible()

        waitUntil { adapter.items.size == all.size }
        // Same ids in the same order: the pages join without gaps or repeats.
        assertEquals(all.map { it.id }, adapter.items.map { it.id })
    }

    private fun login(phone: String, captcha: String? = null, referral: String? = null): LoginActivity {
        val login = filledLogin(phone, captcha, referral)
        login.findViewById<View>(R.id.loginButton).performClick()
        // With a given captcha the sign-in may be refused, so there is no wait for a started
        // screen.
        if (captcha == null) waitUntil { shadowOf(login).peekNextStartedActivityForResult() != null }
        return login
    }

    /** The sign-in screen with its fields filled in, the captcha read off the server unless given. */
    private fun filledLogin(phone: String, captcha: String? = null, referral: String? = null): LoginActivity {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // The screen requests its captcha itself; waiting until the server holds one for this
        // device makes it readable.
        waitUntil { server.captchaFor(device) != null }
        val fields = fields(login, R.id.loginFields)
        fields.type(TextDataModelName.CLIENT_PHONE, phone)
        fields.type(TextDataModelName.CLIENT_CAPTCHA, captcha ?: server.captchaFor(device)!!)
        referral?.let { fields.type(TextDataModelName.CLIENT_REFERRAL_CODE, it) }
        return login
    }

    /** Signs in through the app's commands, reading the captcha and the SMS code off the server. */
    private fun signIn(phone: String, name: String? = null) {
        // Fetches the captcha picture, so the server holds a captcha for this device.
        URL(LocationPref.url + "captcha/?device=" + device).readBytes()
        val auth = AuthDto(phone = phone, name = name, captcha = server.captchaFor(device))
        // The first call sends the phone, the name and the captcha; the second repeats them with
        // the SMS code.
        load(SignInCommand(app, AuthManager.mapJson(auth)))
        auth.code = server.smsCodeFor(phone)
        load(SignInCommand(app, AuthManager.mapJson(auth)))
    }

    /**
     * nanoTime modulo 90000 plus 10000 gives five digits; for example a remainder of 4321 gives
     * "9990014321".
     */
    private fun newPhone() = "99900" + (10000 + System.nanoTime() % 90000)

    /** The rows a screen has put into its group, or null while it has none. */
    private fun fields(activity: Activity, group: Int) =
            activity.findViewById<ViewGroup>(group)?.getChildAt(0) as? TitleListView

    /**
     * Null when the screen or the row is missing, so waits can poll it safely.
     */
    private fun TitleListView?.row(name: TextDataModelName) = this?.views?.entries?.firstOrNull { it.key.modelName == name }?.value

    /**
     * The !! throws when the row is missing.
     */
    private fun TitleListView?.type(name: TextDataModelName, text: String) = row(name)!!.textView.editView.setText(text)

    private fun <T> load(command: AbsCommand<T>): Any {
        var result: Any? = null
        // Both callbacks write the same variable, so load returns either the response or the error
        // and the caller casts it.
        controller.execute(command, BaseLoadCallback<T>().apply {
            onSuccess = { result = it }
            onError = { result = it }
        })
        waitUntil { result != null }
        return result!!
    }

    /** Runs the main looper and its clock until the server's answers have arrived. */
    private fun waitUntil(done: () -> Boolean) {
        // Ten seconds of wall time; each pass moves the looper clock 20 ms and then sleeps 5 ms
        // for the server threads.
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(5)
        }
    }
}
