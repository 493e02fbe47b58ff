/*
 * Runs the location picker and the main screen end to end under Robolectric, with TestServer
 * answering every request. Each test builds LocationActivity from the launcher intent.
 * pickFirstThree taps the first row three times and the apply button is then pressed. The intent
 * the picker started goes to startMain, which builds MainActivity. Server answers arrive
 * asynchronously, so each step that needs them goes through waitUntil. LocationPref, SettingsPref
 * and UserPref carry the chosen location and the session from one activity to the next, so the
 * order of picks and starts inside a test matters.
 */
package com.norneno.presentation.feature

import android.content.Intent
import android.os.Looper
import android.support.v4.view.GravityCompat
import android.support.v4.widget.DrawerLayout
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import com.norneno.R
import com.norneno.TestServer
import com.norneno.data.dto.leftmenu.MenuTypeItem
import com.norneno.data.pref.LocationPref
import com.norneno.data.pref.SettingsPref
import com.norneno.data.pref.UserPref
import com.norneno.extension.getResString
import com.norneno.presentation.base.fragment.BaseMainFragment
import com.norneno.presentation.feature.locations.activity.LocationActivity
import com.norneno.presentation.feature.main.activity.MainActivity
import com.norneno.presentation.feature.main.adapter.LeftMenuAdapter
import com.norneno.presentation.feature.main.view.MainView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class FirstScreensTest {

    /**
     * Only reads TestServer.server, so whatever its getter sets up is in place before the first
     * screen is built.
     */
    @Before
    fun startServer() {
        TestServer.server
    }

    @Test
    fun firstStartPicksLocationAndLandsInMenuSection() {
        val next = pickFirstLocation()
        assertNotNull(LocationPref.getDistrict())
        // The picker passes the section to open as a serializable extra; on a first start it is
        // MENU.
        assertEquals(MenuTypeItem.MENU, next.getSerializableExtra("EXTRA_TYPE_ITEM"))

        val main = startMain(next)
        assertEquals(MenuTypeItem.MENU, mainView(main).getCurrentType())
        assertSection(main, MenuTypeItem.MENU)
    }

    @Test
    fun secondStartWithSavedLocationGoesStraightToMain() {
        pickFirstLocation()

        // Only create() runs: with a district already saved, the activity never shows the picker
        // layout (location_view stays null). It starts MainActivity and finishes at once.
        val again = Robolectric.buildActivity(LocationActivity::class.java, launcherIntent()).create().get()
        assertNull(again.findViewById<View>(R.id.location_view))
        assertEquals(MainActivity::class.java.name, shadowOf(again).nextStartedActivity.component!!.className)
        assertTrue(again.isFinishing)
    }

    @Test
    fun leftMenuShowsPickedSectionWithItsTitle() {
        val main = startMain(pickFirstLocation())
        val shown = section(main)
        (mainView(main) as DrawerLayout).openDrawer(GravityCompat.START)
        val menu = main.findViewById<RecyclerView>(R.id.main_left_menu)
        // indexOfFirst gives -1 when no SETTINGS row exists, and the wait below would then time
        // out.
        val position = (menu.adapter as LeftMenuAdapter).data!!.indexOfFirst { it.type == MenuTypeItem.SETTINGS }
        // The row may be outside the drawn area; scrolling and then waiting for its view holder
        // makes sure the click lands on a real view.
        menu.scrollToPosition(position)
        waitUntil { menu.findViewHolderForAdapterPosition(position) != null }

        menu.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        // Identity check: the wait ends only when the frame holds a different fragment instance
        // from the one shown before the click.
        waitUntil { section(main) !== shown }
        assertEquals(MenuTypeItem.SETTINGS, mainView(main).getCurrentType())
        // The menu marks the row of the current section as activated.
        assertTrue(menu.findViewHolderForAdapterPosition(position)!!.itemView.isActivated)
        assertSection(main, MenuTypeItem.SETTINGS)
    }

    @Test
    fun savedDistrictTheServerLacksEndsAfterOneNewPickInMain() {
        pickFirstLocation()
        // apply changes the object read from the preference, and the result is stored back, so the
        // saved district now carries id 999.
        LocationPref.setDistrict(LocationPref.getDistrict()!!.apply { id = 999 })
        val start = Robolectric.buildActivity(LocationActivity::class.java, launcherIntent()).create().get()
        // The start sets SettingsPref.isNeedForceUpdateLocation only after the server's answer has
        // been handled on the main looper, which waitUntil runs.
        waitUntil { SettingsPref.isNeedForceUpdateLocation }

        // The intent LocationActivity started still leads to MainActivity; this stale main screen
        // must finish without ever placing a section fragment.
        val stale = Robolectric.buildActivity(MainActivity::class.java, shadowOf(start).nextStartedActivity).setup().get()
        waitUntil { stale.isFinishing }
        assertNull(stale.supportFragmentManager.findFragmentById(R.id.frame_layout))
        // The stale screen's next started intent opens the picker again; one more pick of the
        // first rows must give a main screen that stays open.
        val main = startMain(pickFirstLocation(shadowOf(stale).nextStartedActivity))
        // Drains the looper once more, so any further finish scheduled by the new main screen
        // would already have run before isFinishing is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(main.isFinishing)
        assertSection(main, MenuTypeItem.MENU)
    }

    @Test
    fun applyAfterAFailedRetryOfAnEndedSessionRegisters() {
        // A session id that the server treats as ended.
        UserPref.saveSessionId("ended")
        val picker = pickFirstThree(launcherIntent())
        picker.findViewById<View>(R.id.location_apply).performClick()
        // The server has answered that the session has ended (the app forgets it); the retry that
        // answer starts on the main looper meets a failing server.
        val end = System.currentTimeMillis() + 15_000
        // This loop only sleeps and does not run the main looper, so the retry posted there is
        // still pending when the server fault is switched on below.
        while (UserPref.getSessionId() != null) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(5)
        }
        val toolbar = picker.findViewById<View>(R.id.choose_location_toolbar)
        val refresh = picker.findViewById<SwipeRefreshLayout>(R.id.location_refresh)
        // Inside the fault window the retry runs and fails. An enabled toolbar and a stopped
        // refresh spinner show that the picker has given up and is usable again.
        TestServer.withServerFault { waitUntil { toolbar.isEnabled && !refresh.isRefreshing } }
        assertFalse(picker.isFinishing)

        // With the fault over, a second apply succeeds and moves on to MainActivity.
        picker.findViewById<View>(R.id.location_apply).performClick()
        waitUntil { picker.isFinishing }
        assertEquals(MainActivity::class.java.name, shadowOf(picker).nextStartedActivity.component!!.className)
    }

    /** Starts from the launcher (or [intent]), taps the first country, city and district, then "Next". */
    private fun pickFirstLocation(intent: Intent = launcherIntent()): Intent {
        val picker = pickFirstThree(intent)
        picker.findViewById<View>(R.id.location_apply).performClick()
        waitUntil { picker.isFinishing }
        // Returns the started intent, so callers can check its extras or hand it to startMain.
        return shadowOf(picker).nextStartedActivity
    }

    private fun pickFirstThree(intent: Intent): LocationActivity {
        // setup() takes the activity through create, start, resume and visible, so the list has a
        // layout to bind rows into.
        val picker = Robolectric.buildActivity(LocationActivity::class.java, intent).setup().get()
        val list = picker.findViewById<RecyclerView>(R.id.location_list)
        repeat(3) {
            // Each tap replaces the rows with the next level, which comes from the server; waiting
            // for row 0 before each tap lets that answer arrive.
            waitUntil { list.findViewHolderForAdapterPosition(0) != null }
            list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        }
        return picker
    }

    private fun startMain(intent: Intent): MainActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        // Returns only once a fragment sits in frame_layout, so section() can cast without meeting
        // an empty frame.
        waitUntil { main.supportFragmentManager.findFragmentById(R.id.frame_layout) != null }
        return main
    }

    private fun assertSection(main: MainActivity, type: MenuTypeItem) {
        val fragment = section(main)
        assertEquals(type.getFragmentTag(), fragment.tag)
        // Checks the title as well as the tag, so the right fragment under a stale action bar
        // title still fails.
        assertEquals(getResString(fragment.getTitleResId(main)), main.supportActionBar!!.title.toString())
    }

    /**
     * Unchecked cast: it throws when the frame is empty or holds a fragment that is not a
     * BaseMainFragment.
     */
    private fun section(main: MainActivity) =
            main.supportFragmentManager.findFragmentById(R.id.frame_layout) as BaseMainFragment

    private fun mainView(main: MainActivity) = main.findViewById<View>(R.id.main_view) as MainView

    private fun launcherIntent(): Intent {
        val context = RuntimeEnvironment.getApplication()
        // The intent the home screen would send; the !! fails the test if the package declares no
        // launcher activity.
        return context.packageManager.getLaunchIntentForPackage(context.packageName)!!
    }

    /** Runs the main looper (and its clock) until the server's answers have arrived. */
    private fun waitUntil(condition: () -> Boolean) {
        // Gives up after 15 seconds of wall time with an IllegalStateException.
        val end = System.currentTimeMillis() + 15_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            // Each pass moves the looper clock forward 50 ms so delayed posts fire. The 5 ms real
            // sleep then gives the server threads time to answer.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(5)
        }
    }
}
