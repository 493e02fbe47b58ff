/*
 * Shows a flat list of Food rows with the same list_item_child layout and the same FoodItemView
 * bindings as MenuAdapter, but without categories.
 */
package com.norneno.presentation.feature.menu.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.norneno.R
import com.norneno.data.dto.foods.Food
import com.norneno.domain.Basket
import com.norneno.domain.repository.favorite.IFavoriteRepository
import com.norneno.presentation.feature.menu.view.FoodItemView
import com.norneno.uikit.recyclerlist.RecyclerListAdapter

class SearchMenuAdapter(var listener: FoodItemView.Listener,
                        items: MutableList<Food>,
                        var favoriteRepository: IFavoriteRepository,
                        var basket: Basket)
    : RecyclerListAdapter<Food, SearchMenuAdapter.SearchViewHolder>(items) {

    override fun onCreateViewHolder(parent: ViewGroup,
                             viewType: Int): RecyclerView.ViewHolder {

        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.list_item_child, parent, false)
        return SearchViewHolder(view)
    }

    /**
     * A null holder binds nothing; otherwise the row gets the item at its position.
     */
    override fun onBindCustomViewHolder(holder: SearchViewHolder?,
                                 position: Int) {

        holder?.let {
            val item = getItem(position)
            it.populate(item)
        }
    }

    /**
     * Inner, so each bind reads the adapter's current listener, favoriteRepository and basket;
     * rows must inflate as FoodItemView or the cast throws.
     */
    inner class SearchViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val foodItemView = itemView as FoodItemView

        fun populate(item: Food) {
            // Flags the last row when adapterPosition equals itemCount minus one, and asks the
            // repository for the favorite state on every bind.
            foodItemView.populate(item, listener, adapterPosition == itemCount - 1,
                    favoriteRepository.isFavorite(item.id), basket)
        }
    }
}
