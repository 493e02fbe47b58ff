/*
 * Lists one category's modifiers in a RecyclerView, picking the row layout from the category's
 * select type and binding each row through an AbsModifierView. Each inflated layout's root is cast
 * to AbsModifierView. After a row reports a change, visible rows are refreshed in place by calling
 * updateField rather than by rebinding. An ALL_UNLIMITED ModifierItemView row refreshes only
 * itself, while any other row refreshes every row. The attached RecyclerView is held only between
 * attach and detach so these refreshes can find holders.
 */
package com.norneno.presentation.feature.modifiers.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.norneno.R
import com.norneno.data.dto.foods.CategoryModifiers
import com.norneno.data.dto.foods.Modifier
import com.norneno.data.dto.foods.SelectType
import com.norneno.presentation.feature.modifiers.view.AbsModifierView
import com.norneno.presentation.feature.modifiers.view.ModifierItemView
import com.norneno.uikit.recyclerlist.RecyclerListAdapter

class ModifiersAdapter(private val categoryModifiers: CategoryModifiers, private val listener: AbsModifierView.Listener) : RecyclerListAdapter<Modifier, ModifiersAdapter.ModifierViewHolder>(categoryModifiers.modifiers) {

    companion object {
        private const val ITEM_TYPE_ONE_ALL = 0
        private const val ITEM_TYPE_ONE_ONE = 1
        /**
         * ONE_UNLIMITED and ALL_UNLIMITED share this type, so both inflate list_item_modifiers.
         */
        private const val ITEM_TYPE_ALL_UNLIMITED = 2//also used for SelectType.ONE_UNLIMITED
    }

    private var attachedRecyclerView: RecyclerView? = null

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        attachedRecyclerView = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        attachedRecyclerView = null
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ModifierViewHolder {
        val layout: Int = when (viewType) {
            ITEM_TYPE_ALL_UNLIMITED -> R.layout.list_item_modifiers
            ITEM_TYPE_ONE_ONE -> R.layout.list_one_item_modifiers
            else -> R.layout.list_one_all_item_modifiers
        }
        val itemView = LayoutInflater.from(parent.context).inflate(layout, parent, false)
        return ModifierViewHolder(itemView)
    }

    override fun onBindCustomViewHolder(holder: ModifierViewHolder, position: Int) {
        holder.populate(getItem(position))
    }

    /**
     * The type depends only on the category, so all rows in one adapter share it; ALL_ONE, for
     * example, maps to ITEM_TYPE_ONE_ALL and falls to the else layout.
     */
    override fun getItemViewType(position: Int): Int {
        return when (categoryModifiers.selectType) {
            SelectType.ONE_ONE -> ITEM_TYPE_ONE_ONE
            SelectType.ONE_UNLIMITED -> ITEM_TYPE_ALL_UNLIMITED
            SelectType.ALL_ONE -> ITEM_TYPE_ONE_ALL
            SelectType.ALL_UNLIMITED -> ITEM_TYPE_ALL_UNLIMITED
        }
    }

    /**
     * Rows off screen have no holder and are skipped, because binding them later calls populate,
     * which runs updateField; nothing happens while detached.
     */
    internal fun itemChanged(position: Int) {
        attachedRecyclerView?.let {
            val viewHolder = it.findViewHolderForAdapterPosition(position)

            viewHolder?.let {
                if (viewHolder is ModifierViewHolder) {
                    (viewHolder.itemView as AbsModifierView).updateField()
                }
            }
        }
    }

    /**
     * Visits every position, but only rows that currently have a holder change.
     */
    internal fun dataSetChanged() {
        for (i in 0 until itemCount) {
            itemChanged(i)
        }
    }

    inner class ModifierViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val modifierView: AbsModifierView = itemView as AbsModifierView

        fun populate(item: Modifier) {
            modifierView.populate(categoryModifiers, item, listener)

            if (modifierView is ModifierItemView && categoryModifiers.selectType == SelectType.ALL_UNLIMITED) {
                // adapterPosition is read when the callback runs, not at bind time, so it follows
                // later moves.
                modifierView.notifyListener = {
                    itemChanged(adapterPosition)
                }
            } else {
                modifierView.notifyListener = {
                    dataSetChanged()
                }
            }
        }
    }
}
