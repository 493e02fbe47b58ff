/*
 * Binds the rows of a small LoadingRecyclerAdapter by hand, as RecyclerView would. This shows when
 * the trailing loading row appears and when the adapter asks for another page through setLoadMore
 * or loadMore.
 */
package com.norneno.presentation.base.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.norneno.presentation.base.adapter.loading.LoadingRecyclerAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LoadingRecyclerAdapterTest {

    private class Holder(view: View) : RecyclerView.ViewHolder(view)

    private class Adapter : LoadingRecyclerAdapter<String, Holder>() {
        /**
         * Collects the items handed to onBindItemViewHolder, so binds of the loading row leave no
         * entry.
         */
        val bound = mutableListOf<String>()
        override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int) = Holder(View(parent.context))
        override fun onBindItemViewHolder(holder: Holder, position: Int) {
            bound.add(getItem(position))
        }
    }

    private val parent = FrameLayout(RuntimeEnvironment.getApplication())

    /**
     * Creates a holder for the row's view type and binds it, so the loading row goes through the
     * adapter's own path.
     */
    private fun Adapter.bind(position: Int) =
            onBindViewHolder(onCreateViewHolder(parent, getItemViewType(position)), position)

    @Test
    fun loadingRowAsksOnceForThePageAfterTheLastItemUntilAShortPageEndsIt() {
        val requested = mutableListOf<String?>()
        val adapter = Adapter()
        adapter.visibleThreshold = 2
        adapter.setLoadMore { requested.add(it) }
        adapter.updateItems(listOf("a", "b"))
        // Two items plus the loading row.
        assertEquals(3, adapter.itemCount)

        adapter.bind(1)
        adapter.bind(2)
        adapter.bind(2)
        assertEquals(listOf("b"), adapter.bound)
        // The loading row was bound twice, yet the next page was requested only once, keyed by the
        // last item, b.
        assertEquals(listOf<String?>("b"), requested)

        adapter.addItems(listOf("c", "d"))
        adapter.bind(4)
        // A full page of two, equal to the threshold, keeps the loading row, now at position 4,
        // and brings one request keyed by d.
        assertEquals(listOf<String?>("b", "d"), requested)

        adapter.addItems(listOf("e"))
        // A page of one, shorter than the threshold, ends loading and removes the row, leaving
        // five items only.
        assertFalse(adapter.showLoading)
        assertEquals(5, adapter.itemCount)
    }

    @Test
    fun withoutLoadingOnlyTheItemsAreShown() {
        val adapter = Adapter()
        adapter.setShowLoading(showLoading = false)
        adapter.loadMore = { throw AssertionError("no page is asked for") }
        adapter.addItems(listOf("a"))
        assertEquals(1, adapter.itemCount)
        adapter.showLoading = true
        adapter.clearItems()
        // With loading switched back on, clearing the items leaves just the loading row.
        assertEquals(1, adapter.itemCount)
    }
}
