/*
 * Shows a list of addresses by name, one inflated item_address row each, and reports taps back as
 * positions. The adapter keeps a reference to the list it receives rather than a copy. The owner's
 * later changes therefore show once the adapter is notified. Three optional callbacks can be set
 * at any time and are read only when a click happens: a row tap selects, and the edit and delete
 * buttons act on that row.
 */
package com.norneno.presentation.feature.address.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.norneno.R
import com.norneno.data.dto.address.Address

/**
 * The saved addresses, shown from the list the activity owns. Each listener gets the row's position.
 */
class AddressListAdapter(private val items: ArrayList<Address>) : RecyclerView.Adapter<AddressListAdapter.AddressViewHolder>() {

    /**
     * Null until set. A click with no listener does nothing.
     */
    private var selectListener: ((Int) -> Unit)? = null
    private var editListener: ((Int) -> Unit)? = null
    private var deleteListener: ((Int) -> Unit)? = null

    fun setSelectListener(listener: (position: Int) -> Unit) {
        selectListener = listener
    }

    fun setEditListener(listener: (position: Int) -> Unit) {
        editListener = listener
    }

    fun setDeleteListener(listener: (position: Int) -> Unit) {
        deleteListener = listener
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            AddressViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_address, parent, false))

    /**
     * Only the name is bound per row. The buttons need no per-row state because clicks read the
     * position when they happen.
     */
    override fun onBindViewHolder(holder: AddressViewHolder, position: Int) {
        holder.nameView.text = items[position].name
    }

    /**
     * Declared inner so the click lambdas reach the adapter's current listener fields.
     */
    inner class AddressViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameView: TextView = itemView.findViewById(R.id.item_address_name)

        init {
            // adapterPosition is read at click time, not at bind time, so it follows moves and
            // removals. During a removal it can be RecyclerView.NO_POSITION (-1), and the listener
            // receives that value as is.
            itemView.setOnClickListener { selectListener?.invoke(adapterPosition) }
            itemView.findViewById<View>(R.id.item_address_edit).setOnClickListener { editListener?.invoke(adapterPosition) }
            itemView.findViewById<View>(R.id.item_address_delete).setOnClickListener { deleteListener?.invoke(adapterPosition) }
        }
    }
}
