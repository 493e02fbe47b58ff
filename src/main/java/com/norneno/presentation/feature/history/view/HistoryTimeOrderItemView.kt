package com.norneno.presentation.feature.history.view

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import com.norneno.R
import com.norneno.data.dto.history.Order
import com.norneno.extension.bind
import java.util.Locale

/**
 * An order row with the time left until the delivery time, redrawn every second through the
 * adapter; once the time is up the adapter shows the order as a plain row.
 */
class HistoryTimeOrderItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : HistoryOrderItemView(context, attrs) {

    private val timeView: TextView by bind(R.id.history_order_time)
    private var tick: Runnable? = null

    fun populate(order: Order, onClick: () -> Unit, update: (Int) -> Unit, position: Int) {
        populate(order, onClick)
        val secondsLeft = Math.max(0L, (order.datePreOrder?.time ?: 0L) - System.currentTimeMillis()) / 1000
        timeView.text = context.getString(
            R.string.history_order_time_left,
            String.format(Locale.US, "%02d:%02d:%02d", secondsLeft / 3600, secondsLeft / 60 % 60, secondsLeft % 60)
        )
        removeCallbacks(tick)
        tick = Runnable { update(position) }
        postDelayed(tick, 1000L)
    }

    override fun onDetachedFromWindow() {
        removeCallbacks(tick)
        super.onDetachedFromWindow()
    }
}
