/*
 * Shows one order. populate sets the toolbar title to the order number and rebuilds the container
 * from the sections that HistoryOrderManager.createDetailsFields returns. The section titled with
 * the basket's string is drawn by addBasket as a title and one image-and-name row per ordered
 * item. Other non-empty sections become TitleListView blocks. The repeat button's action comes
 * from setRepeatClick. showProgress, hideProgress and showMessage let the caller show its loads
 * and messages.
 */
package com.norneno.presentation.feature.history.view

import android.content.Context
import android.support.annotation.StringRes
import android.support.v7.widget.Toolbar
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.norneno.R
import com.norneno.data.dto.PersonalFields
import com.norneno.data.dto.history.Order
import com.norneno.extension.bind
import com.norneno.extension.getResString
import com.norneno.extension.gone
import com.norneno.extension.showDialog
import com.norneno.extension.visible
import com.norneno.presentation.base.dialog.okButton
import com.norneno.presentation.base.view.IProgress
import com.norneno.presentation.base.view.WebImageView
import com.norneno.presentation.base.view.titlelist.TitleListView
import com.norneno.presentation.feature.history.manager.HistoryOrderManager

/**
 * One order's details in the sections HistoryOrderManager builds, the ordered items under the
 * basket section, and the button that repeats the order.
 */
class HistoryDetailsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs), IProgress {

    private val toolbar: Toolbar by bind(R.id.history_details_toolbar)
    private val container: LinearLayout by bind(R.id.history_details_container)
    private val repeatButton: View by bind(R.id.history_details_repeat)
    private val progressView: View by bind(R.id.history_details_progress)

    fun populate(order: Order) {
        toolbar.title = context.getString(R.string.history_order_number, order.number)
        // Clearing first means populate can run again on the same view without sections piling up.
        container.removeAllViews()
        // The basket section is recognised only by its title text. If createDetailsFields titled
        // it differently, it would fall through to the generic branch.
        val basketTitle = getResString(PersonalFields.BASKET.getDescription())
        HistoryOrderManager.createDetailsFields(context, order).forEach { (title, fields) ->
            if (title == basketTitle) {
                // The basket is drawn even when its field list is empty, because its rows come
                // from order.cartOrder.items, not from the fields.
                addBasket(title, order)
            } else if (fields.isNotEmpty()) {
                container.addView(TitleListView(context).apply { init(title, fields) })
            }
        }
    }

    private fun addBasket(title: String, order: Order) {
        val inflater = LayoutInflater.from(context)
        // The view is inflated with the container as parent but not attached, so it gets the
        // container's layout params and is added by hand below.
        val titleView = inflater.inflate(R.layout.custom_history_details_title, container, false) as TextView
        titleView.text = title
        container.addView(titleView)
        order.cartOrder.items.forEach { item ->
            val row = inflater.inflate(R.layout.list_item_history_details_basket, container, false)
            row.findViewById<WebImageView>(R.id.history_basket_item_image).setImageUrl(item.image, false, forceUpdate = false)
            row.findViewById<TextView>(R.id.history_basket_item_name).text =
                context.getString(R.string.history_details_basket_item, item.name, item.count)
            container.addView(row)
        }
    }

    fun setRepeatClick(listener: () -> Unit) {
        // Each call replaces the previous listener.
        repeatButton.setOnClickListener { listener() }
    }

    fun showMessage(@StringRes message: Int) {
        // The dialog's only button has an empty action, so it just closes the dialog.
        context.showDialog(message) {
            okButton { }
        }
    }

    override fun showProgress() = progressView.visible()

    override fun hideProgress() = progressView.gone()
}
