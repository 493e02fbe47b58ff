/*
 * Shows each order feedback as a row with its formatted date, on top of a loading-aware recycler
 * adapter; onCreateItemViewHolder inflates rows, onBindItemViewHolder hands the item to the
 * holder's init, and row taps go out through orderFeedbackListener.
 */
package com.norneno.presentation.feature.feedback.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.norneno.R
import com.norneno.data.dto.feedback.OrderFeedback
import com.norneno.data.pref.LocationPref
import com.norneno.domain.utility.NorneNoDateFormat
import com.norneno.extension.setVisible
import com.norneno.presentation.base.adapter.loading.LoadingRecyclerAdapter

import java.util.Locale

class OrderFeedBackAdapter :
    LoadingRecyclerAdapter<OrderFeedback, OrderFeedBackAdapter.OrderFeedBackViewHolder>() {

    /**
     * Set by the host view; while it is null, taps on rows do nothing.
     */
    var orderFeedbackListener: ((OrderFeedback) -> Unit)? = null

    override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): OrderFeedBackViewHolder =
        OrderFeedBackViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.list_item_order_feedback,
                parent,
                false
            )
        )


    override fun onBindItemViewHolder(holder: OrderFeedBackViewHolder, position: Int) =
        holder.init(getItem(position))

    inner class OrderFeedBackViewHolder(
        itemView: View
    ) : RecyclerView.ViewHolder(itemView) {

        private val textView: TextView = itemView.findViewById(R.id.item_order_feedback_date)
        private val divider: View = itemView.findViewById(R.id.item_order_feedback_divider)
        // Built on this holder's first bind, so the LocationPref date pattern is read once per
        // holder and not again on later binds.
        private val dateFormat: NorneNoDateFormat by lazy {
            NorneNoDateFormat(
                LocationPref.dateTimeFormat,
                Locale.getDefault()
            )
        }

        // Item from the last bind, read by the click listener; clicks before the first bind find
        // it null and are dropped.
        private var orderFeedback: OrderFeedback? = null

        init {
            itemView.setOnClickListener {
                orderFeedback?.let {
                    orderFeedbackListener?.invoke(it)
                }
            }
        }

        // Runs on every bind: keeps the item for clicks, formats its date, and compares the
        // adapter position with the outer adapter's itemCount, so with 5 items only position 4
        // hides its divider.
        fun init(orderFeedback: OrderFeedback) {
            this.orderFeedback = orderFeedback
            textView.text = dateFormat.format(orderFeedback.date)
            // the last item has no divider below it
            divider.setVisible(adapterPosition != itemCount - 1)
        }
    }
}
