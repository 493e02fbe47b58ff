package com.norneno.presentation.feature.bonus.view

import com.norneno.data.ws.response.ClientBonusesResponse
import com.norneno.presentation.base.view.IProgress

interface IBonusView : IProgress {
    fun showErrorView()
    fun updateItems(showProgress: Boolean, loadCache: Boolean = true)
    fun updateFirstItem(result: ClientBonusesResponse?)
    fun updateMoreItemsListener(result: ClientBonusesResponse?)
    /**
     * The view calls these to load bonuses: the first page by offset, later pages by offset plus
     * the last item's date.
     */
    fun initFirstItemListener(requestFirstItems: (offset: Int, loadCache: Boolean, withProgress: Boolean) -> Unit)
    fun initMoreItemsListener(requestMoreItems: (offset: Int, lastItemDate: String) -> Unit)
    fun isNeedLoadFirstItem(): Boolean
}
