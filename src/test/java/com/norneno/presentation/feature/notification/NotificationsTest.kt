/*
 * Checks that the seeded client's notifications load in pages: the first 20, then the remaining 5
 * once the list reaches its loading row. It uses the Sections helpers shared with the history
 * tests.
 */
package com.norneno.presentation.feature.notification

import android.support.v7.widget.RecyclerView
import com.norneno.R
import com.norneno.data.dto.leftmenu.MenuTypeItem
import com.norneno.presentation.feature.history.Sections
import com.norneno.presentation.feature.history.Sections.waitUntil
import com.norneno.presentation.feature.notification.adapter.NotificationAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NotificationsTest {

    @Test
    fun notificationsShowFirstPageThenLoadTheNext() {
        Sections.signedInInMoscow()
        val main = Sections.open(MenuTypeItem.NOTIFICATION)
        val list = main.findViewById<RecyclerView>(R.id.list_notification)
        val adapter = list.adapter as NotificationAdapter

        // The seed's 25 messages of Moscow, newest first: a page of 20, then the last 5.
        waitUntil { adapter.items.size == 20 }
        assertTrue(Sections.texts(list.getChildAt(0)).contains("Week 22: a free lemonade with every pizza."))
        // Row 21 is the loading row, and scrolling to it fetches the second page.
        Sections.rows(list, 21)
        waitUntil { adapter.items.size == 25 && !adapter.showLoading }
        assertEquals("Welcome", adapter.items.last().title)
    }
}
