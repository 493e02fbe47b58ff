/*
 * Feeds a three-level expandable food menu to a RecyclerView. The two category levels use
 * list_item_category_menu, and food rows use list_item_child, whose root must be a FoodItemView.
 * Food rows are bound through the inner FoodMenuViewHolder, which hands each row the shared
 * listener, its favorite flag and the basket. updateFood refreshes one food row in place, and
 * isLoaded reports, in screenshot mode only, whether the visible first rows have finished loading
 * their images.
 */
package com.norneno.presentation.feature.menu.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.norneno.R
import com.norneno.data.dto.foods.CategoryFood
import com.norneno.data.dto.foods.Food
import com.norneno.data.pref.SettingsPref
import com.norneno.domain.Basket
import com.norneno.domain.repository.favorite.IFavoriteRepository
import com.norneno.presentation.base.view.expandablerecycler.ExpandableRecyclerAdapter
import com.norneno.presentation.base.view.expandablerecycler.type.PositionType
import com.norneno.presentation.feature.menu.view.CategoryViewHolder
import com.norneno.presentation.feature.menu.view.FoodItemView
import com.norneno.presentation.feature.menu.view.GrandParentViewHolder
import com.norneno.presentation.feature.menu.view.ParentViewHolder

class MenuAdapter(var listener: FoodItemView.Listener,
                  var favoriteRepository: IFavoriteRepository,
                  var basket: Basket)
    : ExpandableRecyclerAdapter<Food, CategoryFood,
        CategoryFood, CategoryViewHolder, CategoryViewHolder>() {

    override fun onCreateDiffGrandParentViewHolder(parent: ViewGroup,
                                             viewType: Int): GrandParentViewHolder {

        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.list_item_category_menu, parent, false)
        return GrandParentViewHolder(view)
    }

    override fun onCreateDiffParentViewHolder(parent: ViewGroup,
                                       viewType: Int): ParentViewHolder {

        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.list_item_category_menu, parent, false)
        return ParentViewHolder(view)
    }

    override fun onCreateDiffChildViewHolder(parent: ViewGroup,
                                      viewType: Int): RecyclerView.ViewHolder {

        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.list_item_child, parent, false)
        return FoodMenuViewHolder(view)
    }

    /**
     * The top category level also learns whether it is the last adapter row; null items bind
     * nothing.
     */
    override fun onBindDiffGrandParentViewHolder(holder: CategoryViewHolder,
                                           position: Int,
                                           item: CategoryFood?,
                                           positionType: PositionType) {
        item?.let {
            holder.populate(it, positionType, position == itemCount - 1)
        }
    }

    override fun onBindDiffParentViewHolder(holder: CategoryViewHolder,
                                     position: Int,
                                     item: CategoryFood?,
                                     positionType: PositionType) {

        item?.let {
            holder.populate(it, positionType)
        }
    }

    override fun onBindDiffChildViewHolder(holder: RecyclerView.ViewHolder,
                                    position: Int,
                                    item: Food?,
                                    positionType: PositionType) {

        // Child holders are always created as FoodMenuViewHolder by onCreateDiffChildViewHolder,
        // so this cast holds.
        item?.let {
            (holder as MenuAdapter.FoodMenuViewHolder).populate(it)
        }
    }

    /**
     * Returns true only when the food is in the list and its row is currently bound in the
     * attached RecyclerView; rows that findViewHolderForAdapterPosition does not return give
     * false.
     */
    fun updateFood(food: Food): Boolean {
        val childPosition = getChildPosition(food)
        if (childPosition < 0) {
            return false
        }
        val holder = attachedRecycler?.findViewHolderForAdapterPosition(childPosition)
        (holder as? FoodMenuViewHolder)?.apply {
            (itemView as FoodItemView).updateItem()
            return true
        }
        return false
    }

    /**
     * Outside screenshot mode this always reports loaded. Otherwise it checks adapter positions 0
     * to 4: category rows are skipped, the first food row not on screen ends the check as loaded,
     * and a visible food row still loading its image gives false. Example: visible food rows at 1
     * and 2, with row 2 still loading, give false.
     */
    fun isLoaded(): Boolean {
        if (!SettingsPref.isScreenshotMode()) {
            return true
        }
        // A missing recycler or layout manager counts as not loaded.
        val recycler = attachedRecycler ?: return false
        val layoutManager = recycler.layoutManager ?: return false

        for (i in 0..4) {
            val holder = attachedRecycler?.findViewHolderForAdapterPosition(i)
            (holder as? FoodMenuViewHolder)?.let {
                (it.itemView as? FoodItemView)?.let {
                    // With both flags false, any visible part of the row counts as visible.
                    if (!layoutManager.isViewPartiallyVisible(it, false, false)) {
                        return true
                    }
                    if (it.isImageLoading()) {
                        return false
                    }
                }
            }
        }
        return true
    }

    /**
     * Inner, so it reads the adapter's listener, favoriteRepository and basket at bind time; the
     * favorite flag is looked up again on every bind.
     */
    inner class FoodMenuViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val foodItemView = itemView as FoodItemView

        fun populate(item: Food) {
            // The last-row flag compares adapterPosition with the current itemCount.
            foodItemView.populate(item, listener, adapterPosition == itemCount - 1,
                    favoriteRepository.isFavorite(item.id), basket)
        }
    }
}
