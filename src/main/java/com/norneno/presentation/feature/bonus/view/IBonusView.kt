package com.norneno.presentation.feature.bonus.view

import com.norneno.data.ws.response.ClientBonusesResponse
import com.norneno.presentation.base.view.IProgress

interface IBonusView : IProgress {
    fun showErrorView()
    fun updateItems(showProgress: Boolean, loadCache: Boolean = true)
    fun updateFirstItem(result: ClientBonusesResponse?)
    fun updateMoreItems(result: ClientBonusesResponse?)
    /**
     * The view calls these to load bonuses: the first page by limit, later pages by limit plus
     * the last item's id.
     */
    fun initFirstItemListener(requestFirstItems: (limit: Int, loadCache: Boolean, withProgress: Boolean) -> Unit)
    fun initMoreItemsListener(requestMoreItems: (limit: Int, lastId: String) -> Unit)
    fun isNeedLoadFirstItem(): Boolean
}
