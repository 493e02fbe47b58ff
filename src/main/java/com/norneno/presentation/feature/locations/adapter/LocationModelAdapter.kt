/*
 * Shows locations as rows with an icon and a name, and passes the tapped row's id to the listener
 * given to the constructor. Each holder sets its click handler once, when it is created, and keeps
 * the id of the model it was last bound to. That way a reused holder reports the row it shows now.
 */
package com.norneno.presentation.feature.locations.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.norneno.R
import com.norneno.data.dto.locations.LocationModel
import com.norneno.extension.bind
import com.norneno.uikit.recyclerlist.RecyclerListAdapter

class LocationModelAdapter(
    items: List<LocationModel>,
    val listener: (String) -> Unit
) : RecyclerListAdapter<LocationModel, LocationModelAdapter.LocationViewHolder>(items) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        LocationViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_location_list, parent, false))

    override fun onBindCustomViewHolder(holder: LocationViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    inner class LocationViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Null until the first bind, so a click before then reports nothing. It is rewritten on
         * every bind because holders are reused for other rows.
         */
        var modelId: String? = null
        private val iconView by bind<ImageView>(itemView, R.id.item_location_icon)
        private val nameView by bind<TextView>(itemView, R.id.item_location_name)

        init {
            // Reports the id of the bound location on click
            itemView.setOnClickListener { modelId?.let(listener) }
        }

        fun bind(model: LocationModel) {
            this.modelId = model.modelId
            iconView.setImageResource(model.iconResId)
            nameView.text = model.name
        }
    }
}
