/*
 * Shows Sale items in a RecyclerView on top of LoadingRecyclerAdapter, which supplies getItem and
 * the item-level create and bind hooks. The loading flag is switched off from construction. Each
 * row inflates list_item_sale and hands its Sale to the root SalesItemView.
 */
package com.norneno.presentation.feature.sale.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.norneno.R
import com.norneno.data.dto.Sale
import com.norneno.presentation.base.adapter.loading.LoadingRecyclerAdapter
import com.norneno.presentation.feature.sale.view.SalesItemView

class SalesAdapter
    : LoadingRecyclerAdapter<Sale, SalesAdapter.SalesViewHolder>() {

    init {
        showLoading = false
    }

    override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): SalesViewHolder {
        return SalesViewHolder(
                LayoutInflater.from(parent.context)
                        .inflate(R.layout.list_item_sale, parent, false)
        )
    }

    override fun onBindItemViewHolder(
            holder: SalesViewHolder,
            position: Int
    ) {
        // getItem comes from the base adapter, which maps the position to its stored Sale.
        holder.populate(getItem(position))
    }

    inner class SalesViewHolder(itemView: View)
        : RecyclerView.ViewHolder(itemView) {

        /**
         * The cast is done once per holder. It throws if the root of list_item_sale is not a
         * SalesItemView.
         */
        private val salesItemView: SalesItemView =
                itemView as SalesItemView

        fun populate(item: Sale) {
            salesItemView.populate(item)
        }
    }
}
