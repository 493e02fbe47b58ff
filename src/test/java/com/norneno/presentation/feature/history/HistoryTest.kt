/*
 * Runs the order-history section end to end for a client who signs up fresh, so the history holds
 * only the orders sent here. The test sends 21 orders through the app's own send command and opens
 * history from the main screen. It pages through HistoryOrderAdapter, then clicks the newest row
 * to start HistoryOrderDetailsActivity. Its repeat button then fills the basket. The assertions
 * read that basket through the list fragment, so both screens must see the same basket.
 */
package com.norneno.presentation.feature.history

import android.support.v7.widget.RecyclerView
import android.view.View
import com.norneno.R
import com.norneno.data.dto.leftmenu.MenuTypeItem
import com.norneno.extension.getResString
import com.norneno.presentation.feature.history.activity.HistoryOrderDetailsActivity
import com.norneno.presentation.feature.history.adapter.HistoryOrderAdapter
import com.norneno.presentation.feature.history.fragment.HistoryListFragment
import com.norneno.presentation.feature.history.Sections.dialogTexts
import com.norneno.presentation.feature.history.Sections.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HistoryTest {

    @Test
    fun historyShowsClientsOrdersPageByPageAndRepeatsOneIntoTheBasket() {
        // A new client with one order more than a page of 20; the newest also has two sizes of Margherita.
        Sections.signedInInMoscow("+7 (900) 555-00-01", "Boris")
        // The string given to sendOrder starts with ", " so it appends two more entries to the
        // default items array. Only the 21st order carries them: 1011 with one modifier and 1012
        // with three, one of them counted twice. `sent` keeps the returned ids in sending order.
        val sent = (1..20).map { Sections.sendOrder().data } + Sections.sendOrder(""", {"id": 1011, "modifiers": [{"id": 11}]},
            {"id": 1012, "modifiers": [{"id": 12}, {"id": 22}, {"id": 23, "count": 2}]}""").data
        val main = Sections.open(MenuTypeItem.ORDER_HISTORY)
        val list = main.findViewById<RecyclerView>(R.id.history_order_list)
        val adapter = list.adapter as HistoryOrderAdapter

        // Twenty rows plus the loading row make 21. Scrolling to that last row is what brings in
        // the second page.
        Sections.rows(list, 21)
        // Both pages are in once the adapter holds 21 orders and has dropped its loading row. The
        // list is newest first, hence `sent.reversed()`.
        waitUntil { adapter.items.size == 21 && !adapter.showLoading }
        assertEquals(sent.reversed(), adapter.items.map { it.id })

        // The list was left scrolled to the end, so it must scroll back before row 0 has a bound
        // holder.
        list.scrollToPosition(0)
        waitUntil { list.findViewHolderForAdapterPosition(0) != null }
        val newest = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertTrue(Sections.texts(newest).contains("Order ${sent.last()}"))
        newest.performClick()
        val fragment = main.supportFragmentManager.findFragmentById(R.id.frame_layout) as HistoryListFragment
        // The click starts the details screen for a result. Robolectric only records that request,
        // so the test builds the activity itself from the recorded intent.
        val started = shadowOf(main).nextStartedActivityForResult
        assertEquals(HistoryOrderDetailsActivity::class.java.name, started.intent.component!!.className)

        val details = Robolectric.buildActivity(HistoryOrderDetailsActivity::class.java, started.intent).setup().get()
        waitUntil { details.findViewById<View>(R.id.history_details_repeat) != null }
        // The basket is emptied first so that it afterwards holds only what the repeat added.
        fragment.basket.clear()
        details.findViewById<View>(R.id.history_details_repeat).performClick()
        waitUntil { dialogTexts().contains(getResString(R.string.basket_order_added_to)) }
        // Each Margherita size becomes its own basket line, so two lines of count 1 appear rather
        // than one line of 2.
        assertEquals(listOf("Cheesecake" to 2, "Lemonade" to 1, "Margherita" to 1, "Margherita" to 1),
                fragment.basket.items.map { it.name to it.count })
        // Pairs each line's chosen size with the modifiers whose count is above zero. Unchosen
        // modifiers stay in the lists with count 0, which is why the filter is needed.
        val lines = fragment.basket.items.map { item ->
            item.chosenParameter.name to item.chosenParameter.categoryModifiers!!.flatMap { it.modifiers!! }.filter { it.count > 0 }.map { it.name to it.count }
        }
        assertEquals(listOf("1 piece" to emptyList(), "0.33 l" to listOf("Lemon slice" to 1), "25 cm" to listOf("Thin" to 1),
                "30 cm" to listOf("Thick" to 1, "Olives" to 1, "Mushrooms" to 2)), lines)
    }
}
