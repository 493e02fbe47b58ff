/*
 * Shows pickup addresses in a loading-aware list, with each row giving the address, its working
 * hours and an open or closed label. The hours and labels come from the assigned DeliveryManager
 * at bind time, so rows stay in the closed state until a manager is set. Row clicks go to the
 * single listener registered through setPickupAddressListener, passing the address bound to that
 * row.
 */
package com.norneno.presentation.feature.personalinfo.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.norneno.R
import com.norneno.data.dto.PickupAddress
import com.norneno.domain.managers.DeliveryManager
import com.norneno.extension.getResString
import com.norneno.extension.gone
import com.norneno.extension.setVisible
import com.norneno.extension.visible
import com.norneno.presentation.base.adapter.loading.LoadingRecyclerAdapter
import com.norneno.presentation.utils.FSDrawableUtil

class PickupAddressesAdapter : LoadingRecyclerAdapter<PickupAddress, PickupAddressesAdapter.AddressViewHolder>() {

    /**
     * Nullable so that rows can be clicked before a listener is registered; such clicks are
     * ignored.
     */
    private var clickListener: ((PickupAddress) -> Unit)? = null

    /**
     * Setting the manager rebinds every row, because hours and open state are read from it only
     * when a row binds; rows bound while it was null would otherwise keep showing the closed
     * state.
     */
    var deliveryManager: DeliveryManager? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    fun setPickupAddressListener(listener: ((PickupAddress) -> Unit)) {
        this.clickListener = listener
    }

    override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int) =
        AddressViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_pickup_addresses, parent, false))

    override fun onBindItemViewHolder(holder: AddressViewHolder, position: Int) = holder.init(getItem(position))

    /**
     * Inner class so that rows can reach the adapter's listener and manager, both read when they
     * are used rather than captured at creation.
     */
    inner class AddressViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val textView: TextView = itemView.findViewById(R.id.item_location_name)
        private val workTimeView: TextView = itemView.findViewById(R.id.item_location_work_time)
        private val openView: TextView = itemView.findViewById(R.id.item_location_open)
        private val closeView: TextView = itemView.findViewById(R.id.item_location_close)

        // Set on each bind, so a recycled holder always reports the address it currently shows.
        var currentAddress: PickupAddress? = null

        init {
            itemView.background = FSDrawableUtil.getSelectedBackground(itemView.context, 0f)
            // The listener and address are looked up at click time, so a listener set after the
            // rows were created still receives clicks, and a click before the first bind does
            // nothing.
            itemView.setOnClickListener { currentAddress?.let { clickListener?.invoke(it) } }
        }

        fun init(address: PickupAddress) {
            currentAddress = address
            textView.text = address.showingPickupAddress
            // A null period, whether because no manager is set or because it returns none, hides
            // the hours and shows only the closed label.
            with(deliveryManager?.getGluedTimePeriod(pickupAddress = address)) {
                if (this == null) {
                    workTimeView.gone()
                    openView.gone()
                    closeView.visible()
                } else {
                    workTimeView.visible()
                    val isWorkAddress = deliveryManager?.isPickupAddressWork(address) ?: false
                    // Read from the period object given to with, not from the address.
                    val isDayOff = isDayOff
                    workTimeView.text = if (isDayOff) getResString(R.string.about_day_off) else this.toString()
                    // Open shows only when the manager reports the address working and the day is
                    // not off. For example, working but a day off gives the day-off text with the
                    // closed label, and an unknown working state counts as closed.
                    val showWorkAddress = isWorkAddress && !isDayOff
                    openView.setVisible(showWorkAddress)
                    closeView.setVisible(!showWorkAddress)
                }
            }
        }
    }
}
