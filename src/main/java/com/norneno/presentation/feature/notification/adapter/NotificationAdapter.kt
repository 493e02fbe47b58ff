/*
 * Shows Notification items as list rows. Each new holder inflates list_item_notification, and
 * binding passes the item at a position to that holder, which forwards it to the inflated view's
 * own populate. The item hooks are overrides of LoadingRecyclerAdapter.
 */
package com.norneno.presentation.feature.notification.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.norneno.R
import com.norneno.data.dto.Notification
import com.norneno.presentation.base.adapter.loading.LoadingRecyclerAdapter
import com.norneno.presentation.feature.notification.view.NotificationItemView

class NotificationAdapter : LoadingRecyclerAdapter<Notification, NotificationAdapter.ViewHolder>() {

    override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): NotificationAdapter.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.list_item_notification, parent, false)
        return ViewHolder(view)
    }

    override fun onBindItemViewHolder(holder: NotificationAdapter.ViewHolder, position: Int) {
        holder.populate(getItem(position))
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The cast requires the root of list_item_notification to be a NotificationItemView. Any
         * other root throws ClassCastException when the holder is built.
         */
        private val notificationView = itemView as NotificationItemView

        fun populate(item: Notification) {
            notificationView.populate(item)
        }
    }

}
