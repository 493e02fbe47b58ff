/*
 * Renders history orders as rows of two kinds, chosen per order by
 * StatusOrderManager.isTimerOrder. The view type decided in getItemLoadingViewType decides which
 * layout and holder get built. Each holder casts its root to a custom item view and hands it the
 * order with a click callback into listener. Timer rows also receive updateListener and their
 * position, so they can trigger notifyItemChanged on their own row.
 */
package com.norneno.presentation.feature.history.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.norneno.R
import com.norneno.data.dto.history.Order
import com.norneno.domain.managers.StatusOrderManager
import com.norneno.presentation.base.adapter.loading.LoadingRecyclerAdapter
import com.norneno.presentation.feature.history.view.HistoryOrderItemView
import com.norneno.presentation.feature.history.view.HistoryTimeOrderItemView

class HistoryOrderAdapter : LoadingRecyclerAdapter<Order, RecyclerView.ViewHolder>() {

    /**
     * Must be assigned before any row is clicked; reading it while unset throws
     * UninitializedPropertyAccessException.
     */
    lateinit var listener: (Order) -> Unit
    private val VIEW_TYPE_ORDER = 0
    private val VIEW_TYPE_TIMER_ORDER = 1

    override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Any view type other than VIEW_TYPE_TIMER_ORDER gets the plain order row.
        return when (viewType) {
            VIEW_TYPE_TIMER_ORDER -> {
                val viewTimer = inflater.inflate(R.layout.list_item_history_order_time, parent, false)
                TimeOrderHolder(viewTimer)
            }
            else -> {
                val view = inflater.inflate(R.layout.list_item_history_order, parent, false)
                OrderHolder(view)
            }

        }
    }

    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is OrderHolder) {
            holder.populate(getItem(position))
        } else if (holder is TimeOrderHolder) {
            holder.populate(getItem(position))
        }
    }

    /**
     * Reached through updateListener; notifyItemChanged makes the adapter rebind that row, which
     * runs populate for it again.
     */
    private fun updateItem(position: Int) {
        notifyItemChanged(position)
    }

    override fun getItemLoadingViewType(position: Int): Int {
        val order = getItem(position)
        return when (StatusOrderManager.isTimerOrder(order)) {
            true -> VIEW_TYPE_TIMER_ORDER
            false -> VIEW_TYPE_ORDER
        }
    }

    private val updateListener: (Int) -> Unit = this::updateItem

    inner class OrderHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The inflated layout's root must be a HistoryOrderItemView, otherwise this cast throws
         * ClassCastException.
         */
        private val orderItemView = itemView as HistoryOrderItemView

        fun populate(order: Order) {
            orderItemView.populate(order, { listener(order) })
        }
    }

    inner class TimeOrderHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val timerOrderItemView = itemView as HistoryTimeOrderItemView
        fun populate(order: Order) {
            // the timer view refreshes its own row through updateListener
            timerOrderItemView.populate(order, { listener(order) }, updateListener, adapterPosition)
        }
    }

}
