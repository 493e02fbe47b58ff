package com.norneno.domain.managers

import android.content.Context
import android.support.v4.content.ContextCompat
import com.norneno.R
import com.norneno.data.dto.history.Order
import com.norneno.extension.getResString
import java.util.Date

/**
 * The order statuses the server sends: their names, their colours, and which orders the history
 * shows with a countdown to the time the client ordered them for.
 */
object StatusOrderManager {

    private const val STATUS_NEW = "new"
    private const val STATUS_ACCEPTED = "accepted"
    private const val STATUS_COOKING = "cooking"
    private const val STATUS_DELIVERY = "delivery"
    private const val STATUS_DONE = "done"
    private const val STATUS_CANCELED = "canceled"

    /**
     * An order not yet done or canceled, with its delivery time still ahead.
     */
    fun isTimerOrder(order: Order): Boolean {
        val datePreOrder = order.datePreOrder ?: return false
        return order.status != STATUS_DONE && order.status != STATUS_CANCELED && datePreOrder.after(Date())
    }

    /**
     * A status without a name of its own is shown as the server sent it.
     */
    fun normalizeName(status: String): String = when (status) {
        STATUS_NEW -> getResString(R.string.order_status_new)
        STATUS_ACCEPTED -> getResString(R.string.order_status_accepted)
        STATUS_COOKING -> getResString(R.string.order_status_cooking)
        STATUS_DELIVERY -> getResString(R.string.order_status_delivery)
        STATUS_DONE -> getResString(R.string.order_status_done)
        STATUS_CANCELED -> getResString(R.string.order_status_canceled)
        else -> status
    }

    fun getStatusBackgroundColor(context: Context, status: String): Int = ContextCompat.getColor(context, when (status) {
        STATUS_NEW -> R.color.order_status_new
        STATUS_ACCEPTED, STATUS_COOKING -> R.color.order_status_in_work
        STATUS_DELIVERY -> R.color.order_status_delivery
        STATUS_DONE -> R.color.order_status_done
        STATUS_CANCELED -> R.color.order_status_canceled
        else -> R.color.order_status_other
    })
}
