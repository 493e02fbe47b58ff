/*
 * Fills a LoadingRecyclerAdapter with BonusReport rows: the base class calls these two hooks for
 * item rows, each row inflates list_item_bonus, and the holder hands its report to the inflated
 * BonusItemView.
 */
package com.norneno.presentation.feature.bonus.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.norneno.R
import com.norneno.data.dto.bonuses.BonusReport
import com.norneno.presentation.base.adapter.loading.LoadingRecyclerAdapter
import com.norneno.presentation.feature.bonus.view.BonusItemView

class BonusesAdapter : LoadingRecyclerAdapter<BonusReport, BonusesAdapter.BonusViewHolder>() {

    override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): BonusViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.list_item_bonus, parent, false)
        return BonusViewHolder(view)
    }

    override fun onBindItemViewHolder(holder: BonusViewHolder, position: Int) {
        // getItem comes from the base adapter, so the position here indexes its item list.
        holder.init(getItem(position))
    }

    class BonusViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * The root of list_item_bonus must be a BonusItemView, or this cast throws when the holder
         * is created.
         */
        private val view: BonusItemView = itemView as BonusItemView

        fun init(bonusReport: BonusReport) {
            view.init(bonusReport)
        }

    }
}
