/*
 * Drives the menu and basket through the real screens, against the seeded district's prices. Every
 * test enters the same way: startMain picks a location on the launcher screen, then waits for the
 * main screen's menu. foodView finds a food row by opening its category, and plus presses that
 * row's counter. The basket section, the modifiers screen and the checkout button are then
 * checked. settle and waitUntil advance the main looper's clock so that posted work and server
 * answers land before each assertion.
 */
package com.norneno.presentation.feature.menu

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.norneno.R
import com.norneno.TestServer
import com.norneno.presentation.base.view.CounterView
import com.norneno.presentation.base.view.costView.CostTextView
import com.norneno.presentation.feature.basket.fragment.BasketFragment
import com.norneno.presentation.feature.locations.activity.LocationActivity
import com.norneno.presentation.feature.main.activity.MainActivity
import com.norneno.presentation.feature.menu.fragment.MenuFragment
import com.norneno.presentation.feature.menu.view.FoodItemView
import com.norneno.presentation.feature.modifiers.activity.ModifiersActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/**
 * The seed's first district (minimum 500, delivery 150, free from 1500) and its menu: Cheesecake
 * 250 without modifiers, Margherita 450 with the required one-of group "Crust".
 */
@RunWith(RobolectricTestRunner::class)
class MenuBasketTest {

    @Before
    fun startServer() {
        // Touching the server here makes it exist before the location screen sends its first
        // request.
        TestServer.server
    }

    @Test
    fun itemAddedInMenuIsInBasketWithItsSum() {
        val main = startMain()
        plus(foodView(main, "Cheesecake"))
        main.findViewById<View>(R.id.menu_basket_button).performClick()
        // The basket button switches the section in the main screen's frame, and it does so
        // asynchronously, so the test waits for BasketFragment.
        waitUntil { section(main) is BasketFragment }

        val list = main.findViewById<RecyclerView>(R.id.basket_recyclerView)
        // Row 0 is the single basket line. The footer is row 1, so waiting for it means the whole
        // list is bound.
        waitUntil { list.findViewHolderForAdapterPosition(1) != null }
        assertEquals("Cheesecake", list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.basket_item_name).text)
        assertEquals(cost(250.0), footer(list, R.id.basket_footer_sum))
        // One cheesecake gives 250, which is under the 1500 free-delivery level, so the total is
        // 250 + 150 delivery = 400.
        assertEquals(cost(400.0), footer(list, R.id.basket_footer_total))
    }

    @Test
    fun requiredModifiersOpenModifiersScreenThatKeepsTheLimit() {
        val main = startMain()
        // Margherita has a required group, so the plus button opens ModifiersActivity instead of
        // adding the pizza. The intent is read back from the shadow.
        plus(foodView(main, "Margherita"))
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(ModifiersActivity::class.java.name, intent.component!!.className)

        val screen = Robolectric.buildActivity(ModifiersActivity::class.java, intent).setup().get()
        val groups = screen.findViewById<RecyclerView>(R.id.modifierRecycler)
        // Row 1 of the modifier groups is taken to be the "Crust" group. It holds its own nested
        // list of options.
        val crust = (groups.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<RecyclerView>(R.id.category_modifiers_recycler))
        crust.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // A second tap in a one-of group is refused with a dialog that names the group. The first
        // choice, Thin, stays selected.
        crust.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertTrue(dialogText().contains("Crust"))
        ShadowDialog.getLatestDialog().dismiss()

        screen.findViewById<View>(R.id.modifierButton).performClick()
        // Confirming puts the pizza into the basket and finishes with RESULT_OK, which the menu
        // screen would receive.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        val item = screen.basket.items.single()
        assertEquals("Margherita", item.name)
        assertEquals(listOf("Thin"), item.chosenParameter.categoryModifiers!!.flatMap { it.modifiers!! }.filter { it.count > 0 }.map { it.name })
    }

    @Test
    fun basketCountsClearAndCheckoutFollowTheMinimumSum() {
        val main = startMain()
        plus(foodView(main, "Cheesecake"))
        main.findViewById<View>(R.id.menu_basket_button).performClick()
        waitUntil { section(main) is BasketFragment }
        val list = main.findViewById<RecyclerView>(R.id.basket_recyclerView)
        waitUntil { list.findViewHolderForAdapterPosition(1) != null }
        val counter = list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<CounterView>(R.id.basket_item_count)
        val checkout = main.findViewById<View>(R.id.basket_go_to_personal_info)

        checkout.performClick()
        // 250 is below the 500 minimum, so checkout is refused with a dialog that shows the
        // current sum.
        assertTrue(dialogText().contains(cost(250.0)))
        ShadowDialog.getLatestDialog().dismiss()

        // Child 2 of CounterView is the plus button and child 0 is the minus. Two cheesecakes make
        // 500, which meets the minimum.
        counter.getChildAt(2).performClick()
        assertEquals(cost(500.0), footer(list, R.id.basket_footer_sum))
        val minSumDialog = ShadowDialog.getLatestDialog()
        checkout.performClick()
        // No new dialog appears. Checkout now starts PersonalInfoActivity, which is checked by its
        // class name.
        assertSame(minSumDialog, ShadowDialog.getLatestDialog())
        assertEquals("com.norneno.presentation.feature.personalinfo.activity.PersonalInfoActivity", shadowOf(main).nextStartedActivity.component!!.className)

        counter.getChildAt(0).performClick()
        assertEquals(cost(250.0), footer(list, R.id.basket_footer_sum))

        shadowOf(main).clickMenuItem(R.id.action_basket_clear)
        // Clearing asks for confirmation. The basket empties only after OK, and then the checkout
        // button is hidden.
        clickDialogButton(main.getString(android.R.string.ok))
        assertTrue(main.basket.isEmpty())
        assertEquals(View.GONE, checkout.visibility)
    }

    private fun startMain(): MainActivity {
        // The launcher intent resolves to the location picker. The loop taps the first row three
        // times, waiting each time for the next list to show, and so reaches the seed's first
        // district.
        val picker = Robolectric.buildActivity(LocationActivity::class.java, launcherIntent()).setup().get()
        val locations = picker.findViewById<RecyclerView>(R.id.location_list)
        repeat(3) {
            waitUntil { locations.findViewHolderForAdapterPosition(0) != null }
            locations.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        }
        picker.findViewById<View>(R.id.location_apply).performClick()
        waitUntil { picker.isFinishing }
        // Applying the location finishes the picker and starts the main screen, whose intent is
        // taken from the picker's shadow.
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(picker).nextStartedActivity).setup().get()
        waitUntil { section(main) is MenuFragment && main.findViewById<RecyclerView>(R.id.menu_recycler)?.adapter?.itemCount ?: 0 > 0 }
        // The cached menu comes first; the server's one rebuilds the list when it arrives.
        waitUntil { main.findViewById<View>(R.id.menu_progress).visibility != View.VISIBLE }
        return main
    }

    /** Expands the categories one by one until the food's row is shown. */
    private fun foodView(main: MainActivity, name: String): FoodItemView {
        val list = main.findViewById<RecyclerView>(R.id.menu_recycler)
        // itemCount is read again on every pass, because expanding a category inserts its food
        // rows right after it.
        var position = 0
        while (position < list.adapter!!.itemCount) {
            list.scrollToPosition(position)
            settle()
            val row = list.findViewHolderForAdapterPosition(position)?.itemView
            if (row is FoodItemView && row.findViewById<TextView>(R.id.food_item_name).text == name) return row
            // An already expanded category is skipped, since a second click would collapse it
            // again. Food rows also have no category_group view.
            if (row != null && row !is FoodItemView && !isExpanded(list, position)) row.findViewById<View>(R.id.category_group).performClick()
            settle()
            position++
        }
        // The loop ends here when every row has been seen, expanded where it could be, and the
        // name never matched.
        error("$name is not in the menu")
    }

    /**
     * A category counts as expanded when the very next row is a food view. This works only while
     * expanded foods follow their category directly.
     */
    private fun isExpanded(list: RecyclerView, position: Int) =
            list.findViewHolderForAdapterPosition(position + 1)?.itemView is FoodItemView

    private fun plus(view: FoodItemView) {
        view.findViewById<CounterView>(R.id.food_item_counter).getChildAt(2).performClick()
        settle()
    }

    private fun footer(list: RecyclerView, id: Int): String {
        settle()
        // The footer is always the adapter's last position, after every basket line.
        return list.findViewHolderForAdapterPosition(list.adapter!!.itemCount - 1)!!.itemView.findViewById<CostTextView>(id).text.toString()
    }

    /**
     * Expected amounts go through the app's own formatter, so currency and separators match
     * whatever the footer shows.
     */
    private fun cost(value: Double) = com.norneno.domain.utility.CostFormatUtility.instance.getFormattingString(value)

    private fun section(main: MainActivity) = main.supportFragmentManager.findFragmentById(R.id.frame_layout)

    private fun dialogText(): String = texts(ShadowDialog.getLatestDialog().window!!.decorView).joinToString(" ")

    private fun clickDialogButton(text: String) {
        fun find(view: View): View? = when {
            view is TextView && view.text.toString() == text -> view
            // Searches depth first and returns the first TextView whose whole text matches, such
            // as the dialog's OK button.
            view is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { find(view.getChildAt(it)) }.firstOrNull()
            else -> null
        }
        find(ShadowDialog.getLatestDialog().window!!.decorView)!!.performClick()
        settle()
    }

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun launcherIntent(): Intent {
        val context = RuntimeEnvironment.getApplication()
        return context.packageManager.getLaunchIntentForPackage(context.packageName)!!
    }

    /**
     * This advances 400 ms of looper time in one step, enough for delayed posts such as expand
     * animations, without any real waiting.
     */
    private fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))

    private fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        // The loop polls for up to 15 s of wall time. Each round runs 50 ms of looper time and
        // then sleeps 5 ms so that server threads can answer. It fails with "timed out".
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(5)
        }
    }
}
