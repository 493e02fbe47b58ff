/*
 * Renders the left menu. The HEADER item gets a header layout that refreshes itself when bound.
 * Every other item gets a row with its own background, and at most one row is shown activated.
 * Binding happens in onBindViewHolder, which picks the holder by view type. A tapped row passes
 * its MenuTypeItem to listener.
 */
package com.norneno.presentation.feature.main.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.norneno.R
import com.norneno.data.dto.leftmenu.LeftMenuItem
import com.norneno.data.dto.leftmenu.MenuTypeItem
import com.norneno.presentation.feature.main.view.LeftMenuHeaderView
import com.norneno.presentation.feature.main.view.LeftMenuItemView
import com.norneno.presentation.feature.menu.adapter.LeftMenuItemBackground
import com.norneno.uikit.recyclerlist.RecyclerListAdapter

class LeftMenuAdapter
    : RecyclerListAdapter<LeftMenuItem, LeftMenuAdapter.LeftMenuItemViewHolder>() {

    // Starts at -1 so no row is active until setItemChecked first runs.
    private var selectedItemPosition: Int = -1

    // Must be assigned before any row is tapped, since lateinit throws otherwise.
    lateinit var listener: ((MenuTypeItem) -> Unit)

    override fun getItemViewType(position: Int): Int {
        // The view type follows the item's type, not its position.
        return if (getItem(position).type == MenuTypeItem.HEADER) PROFILE_MENU_ITEM_TYPE else DEFAULT_MENU_ITEM_TYPE
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        if (viewType == PROFILE_MENU_ITEM_TYPE) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.header_left_menu, parent, false)
            holder = HeaderViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.list_item_left_menu, parent, false)
            // Each row gets its own background instance.
            view.background = LeftMenuItemBackground.create(parent.context)
            holder = LeftMenuItemViewHolder(view)
        }
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewType = getItemViewType(position)
        if (viewType == DEFAULT_MENU_ITEM_TYPE) {
            // These casts hold because onCreateViewHolder picks the holder class from the same
            // view type.
            holder as LeftMenuItemViewHolder
            val item = getItem(position)
            val isActive = selectedItemPosition == position
            holder.populate(item, isActive)
        } else {
            holder as HeaderViewHolder
            holder.populate()
        }
    }

    override fun onBindCustomViewHolder(holder: LeftMenuItemViewHolder, position: Int) {

    }

    fun setItemChecked(activeItemPosition: Int) {
        // Both the previous row and the new one are rebound so each redraws its activated state.
        // Moving from row 3 to row 5 refreshes rows 3 and 5.
        notifyItemChanged(selectedItemPosition)
        selectedItemPosition = activeItemPosition
        notifyItemChanged(activeItemPosition)
    }

    inner class LeftMenuItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * The root of list_item_left_menu must be a LeftMenuItemView, or creating the holder
         * throws.
         */
        private val leftMenuView: LeftMenuItemView = itemView as LeftMenuItemView

        fun populate(item: LeftMenuItem, isActivated: Boolean) {
            leftMenuView.populate(item)
            leftMenuView.isActivated = isActivated
            // The handler is set on every bind so the click reports the item this row shows now.
            leftMenuView.setOnClickListener { listener(item.type) }
        }
    }

    inner class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Same rule here: header_left_menu's root must be a LeftMenuHeaderView.
         */
        private val leftMenuHeaderView: LeftMenuHeaderView = itemView as LeftMenuHeaderView

        fun populate() {
            leftMenuHeaderView.update()
        }
    }

    companion object {
        private const val PROFILE_MENU_ITEM_TYPE = 0
        private const val DEFAULT_MENU_ITEM_TYPE = 1
    }
}
