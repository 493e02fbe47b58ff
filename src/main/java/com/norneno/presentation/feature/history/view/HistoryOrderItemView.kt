/*
 * Fills one history row from an Order. The number goes through a string resource and the date
 * through the shared date format. StatusOrderManager gives the status text and its background
 * colour, and HistoryOrderManager gives the address. The class is open so HistoryTimeOrderItemView
 * can add a countdown on top of the same populate.
 */
package com.norneno.presentation.feature.history.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.norneno.R
import com.norneno.data.dto.history.Order
import com.norneno.domain.managers.StatusOrderManager
import com.norneno.domain.utility.NorneNoDateFormat
import com.norneno.extension.bind
import com.norneno.presentation.feature.history.manager.HistoryOrderManager

/**
 * A row of the order history: number, date, status on its colour and the address.
 */
open class HistoryOrderItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val numberView: TextView by bind(R.id.history_order_number)
    private val dateView: TextView by bind(R.id.history_order_date)
    private val statusView: TextView by bind(R.id.history_order_status)
    private val addressView: TextView by bind(R.id.history_order_address)

    fun populate(order: Order, onClick: () -> Unit) {
        numberView.text = context.getString(R.string.history_order_number, order.number)
        dateView.text = NorneNoDateFormat.locationDateTimeFormat.format(order.date)
        statusView.text = StatusOrderManager.normalizeName(order.status)
        // The colour is set on every populate, so a recycled row never keeps the previous order's
        // status colour.
        statusView.setBackgroundColor(StatusOrderManager.getStatusBackgroundColor(context, order.status))
        addressView.text = HistoryOrderManager.normalizeAddress(order)
        // The listener is replaced on each populate, so a recycled row calls back for the order it
        // now shows.
        setOnClickListener { onClick() }
    }
}
