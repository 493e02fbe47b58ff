/*
 * Custom view that lists order feedbacks or shows an empty label, with its own progress indicator.
 * It owns an OrderFeedBackAdapter, forwards the row-click listener to it, and turns each
 * OrderFeedBackResponse into either an empty state or an adapter update.
 */
package com.norneno.presentation.feature.feedback.view

import android.animation.LayoutTransition
import android.content.Context
import android.support.annotation.AttrRes
import android.support.v7.widget.LinearLayoutManager
import android.util.AttributeSet
import android.widget.FrameLayout

import com.norneno.R
import com.norneno.data.dto.feedback.OrderFeedback
import com.norneno.data.ws.response.OrderFeedBackResponse
import com.norneno.extension.gone
import com.norneno.extension.isNullOrEmpty
import com.norneno.extension.visible
import com.norneno.presentation.base.view.IProgress
import com.norneno.presentation.feature.feedback.adapter.OrderFeedBackAdapter

import kotlinx.android.synthetic.main.custom_order_feedback.view.*

class OrderFeedbackView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0
) : FrameLayout(
    context,
    attrs,
    defStyleAttr
), IProgress {

    private val adapter = OrderFeedBackAdapter()

    init {
        inflate(context, R.layout.custom_order_feedback, this)

        // Animates visibility changes of the views inflated into this layout, such as the empty
        // label and progress bar.
        layoutTransition = LayoutTransition()
        // The adapter's own loading state is switched off. This view shows progress through
        // orderFeedbackProgress instead.
        adapter.showLoading = false
        orderFeedbackRecycler.adapter = adapter
        orderFeedbackRecycler.layoutManager = LinearLayoutManager(context)
    }

    override fun showProgress() = orderFeedbackProgress.visible()

    override fun hideProgress() = orderFeedbackProgress.gone()

    fun setOrderFeedbackListener(listener: (OrderFeedback) -> Unit) {
        adapter.orderFeedbackListener = listener
    }

    // The recycler is made visible before the result is checked, so it stays shown even when the
    // empty label also appears.
    fun updateItems(result: OrderFeedBackResponse?) {
        orderFeedbackRecycler.visible()
        holdItemsResult(result)
    }

    // An empty result clears the adapter and shows the empty label. Otherwise the label is hidden
    // and the items go to adapter.updateItems.
    private fun holdItemsResult(result: OrderFeedBackResponse?) {
        val items = result?.orderFeedBacks

        when {
            items.isNullOrEmpty() -> {
                orderFeedbackEmpty.visible()
                adapter.clearItems()
            }
            else -> {
                orderFeedbackEmpty.gone()
                adapter.updateItems(items)
            }
        }
    }
}
