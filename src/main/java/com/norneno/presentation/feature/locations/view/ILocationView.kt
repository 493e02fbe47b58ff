/*
 * The contract a locations screen implements. It exposes the screen's state, switches between
 * content, progress and error views, answers whether a location exists or the basket must be
 * cleared, and takes callbacks for refresh, messages and moving on to the main screen.
 */
package com.norneno.presentation.feature.locations.view

import com.norneno.data.dto.locations.LocationViewState
import com.norneno.data.ws.response.LocationsResponse
import com.norneno.presentation.base.activity.ActivityResultBaseActivity
import com.norneno.presentation.base.view.IProgress

interface ILocationView : IProgress {

    val locationViewState: LocationViewState

    fun initActivity(activity: ActivityResultBaseActivity)
    fun showContentView()
    fun saveData()
    fun initTitleView(locationsResponse: LocationsResponse)
    fun isLocationExist(): Boolean
    fun isNeedToClearBasket(): Boolean
    fun initMainActivityListener(listener: () -> Unit)
    fun initRefreshListener(listener: () -> Unit)
    fun initMessageListener(listener: (String) -> Unit)
    fun showErrorView()
    fun openDeveloperSettings()
}
