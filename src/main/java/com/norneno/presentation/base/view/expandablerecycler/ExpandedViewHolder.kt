package com.norneno.presentation.base.view.expandablerecycler

import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * The holder of a parent or grandparent row; a tap on the view given to initClickListenerView
 * expands or collapses the row.
 */
abstract class ExpandedViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    var isExpanded = false
        internal set

    internal var toggleListener: ((position: Int) -> Unit)? = null

    fun initClickListenerView(view: View) {
        view.setOnClickListener {
            if (adapterPosition != RecyclerView.NO_POSITION) toggleListener?.invoke(adapterPosition)
        }
    }

    /**
     * Called after isExpanded changed through a tap or the adapter.
     */
    open fun onExpansionToggled() {
    }
}
