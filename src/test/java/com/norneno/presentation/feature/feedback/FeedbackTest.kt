/*
 * Walks one review through the reviews section. It signs in, opens the section through Sections,
 * and picks an order. An empty send must be refused and a text send accepted pending moderation.
 * After the server moderates everything, the review must show once the switch is flipped.
 * dialogTexts and waitUntil also come from Sections. views collects the whole view tree, so the
 * switch can be found without an id.
 */
package com.norneno.presentation.feature.feedback

import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SwitchCompat
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.norneno.R
import com.norneno.TestServer
import com.norneno.data.dto.leftmenu.MenuTypeItem
import com.norneno.extension.getResString
import com.norneno.presentation.feature.feedback.adapter.FeedBackAdapter
import com.norneno.presentation.feature.history.Sections
import com.norneno.presentation.feature.history.Sections.dialogTexts
import com.norneno.presentation.feature.history.Sections.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FeedbackTest {

    @Test
    fun emptyReviewIsRefusedAndSentOneShowsInOwnListOnceModerated() {
        Sections.signedInInMoscow()
        val main = Sections.open(MenuTypeItem.REVIEWS)
        val list = main.findViewById<RecyclerView>(R.id.feedback_list)
        val adapter = list.adapter as FeedBackAdapter
        // The list must be loaded before the order row and the send form are used.
        waitUntil { adapter.items.isNotEmpty() }
        // Anna's done order from the seed is the one she can review.
        val orders = main.findViewById<RecyclerView>(R.id.orderFeedbackRecycler)
        waitUntil { orders.findViewHolderForAdapterPosition(0) != null }
        orders.findViewHolderForAdapterPosition(0)!!.itemView.performClick()

        main.findViewById<View>(R.id.feedback_send_button).performClick()
        // Sending with no text only shows the empty-review message.
        waitUntil { dialogTexts().contains(getResString(R.string.feedback_empty_message)) }

        main.findViewById<EditText>(R.id.feedback_send_text).setText("Hot and on time")
        main.findViewById<View>(R.id.feedback_send_button).performClick()
        waitUntil { dialogTexts().contains(getResString(R.string.feedback_published_after_checking_moderator)) }
        // After a successful send the form is hidden.
        assertFalse(adapter.sendFeedbackView!!.isShown)

        // Moderates everything the server holds, so the new review becomes visible to the client.
        TestServer.server.moderateAll()
        // single() fails unless the screen holds exactly one SwitchCompat.
        views(main.window.decorView).filterIsInstance<SwitchCompat>().single().performClick()
        waitUntil { adapter.items.any { it.text == "Hot and on time" } }
        // Exactly one review, this one, is listed.
        assertEquals(listOf("Hot and on time"), adapter.items.map { it.text })
    }

    private fun views(root: View): List<View> =
            listOf(root) + ((root as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { views(group.getChildAt(it)) } } ?: emptyList())
}
