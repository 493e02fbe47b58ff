/*
 * Contract for the menu screen. It covers the content, error and progress states, the category
 * list and its search, the header, the basket button and pull-to-refresh.
 */
package com.norneno.presentation.feature.menu.view

import com.norneno.data.dto.foods.CategoryFood
import com.norneno.data.dto.foods.Food
import com.norneno.data.dto.foods.Label
import com.norneno.domain.Basket
import com.norneno.domain.managers.PreOrderManager
import com.norneno.domain.managers.SumManager
import com.norneno.domain.repository.favorite.IFavoriteRepository
import com.norneno.presentation.base.view.IProgress
import com.norneno.presentation.feature.menu.adapter.MenuAdapter

interface MenuView : IProgress {

    fun showContentView()

    fun showErrorView()

    /**
     * updateSearchItems defaults to true, so a caller must pass false to update only the menu
     * list.
     */
    fun updateItems(items: List<CategoryFood>, updateSearchItems: Boolean = true)

    fun updateSearchLabels(labels: List<Label>?)

    fun showSearch(show: Boolean)

    fun searchOpen(): Boolean

    fun initSearchViewExpandListener(expandListener: (isExpand: Boolean) -> Unit)

    fun applySearchQuery(query: String?)

    fun initAdapter(adapter: MenuAdapter?)

    /**
     * Receives the FoodItemView.Listener used for food card taps, along with the favorites
     * repository and the basket.
     */
    fun initSearchAdapter(listener: FoodItemView.Listener, items: List<CategoryFood>, favoriteRepository: IFavoriteRepository, basket: Basket)

    fun createHeader(preOrderManager: PreOrderManager)

    fun createBasketButton(listener: (() -> Unit)?)

    fun updateBasketButton(basket: Basket, sumManager: SumManager?)

    fun createRefreshListener(listener: (() -> Unit)?)

    fun setRefresh(enable: Boolean)

    fun isEmptyMenu(): Boolean

    fun collapseViews()

    /**
     * The food is optional and defaults to null.
     */
    fun updateAdapterMenu(food: Food? = null)
}
