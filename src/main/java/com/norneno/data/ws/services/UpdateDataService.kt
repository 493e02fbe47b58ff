/*
 * Runs two background refreshes on request. Location data is fetched through the controller and
 * checked by LocationsManager, and statistics are handled by StatisticManager. The public start
 * methods map to private action strings that handleAction dispatches.
 */
package com.norneno.data.ws.services

import android.content.Context
import com.norneno.data.ws.response.LocationsResponse
import com.norneno.domain.background.callback.BaseLoadCallback
import com.norneno.domain.command.GetLocationCommand
import com.norneno.domain.controller.IController
import com.norneno.domain.managers.CrashlyticsManager
import com.norneno.domain.managers.LocationsManager
import com.norneno.domain.managers.StatisticManager
import com.norneno.presentation.utils.AppExecutors

private const val ACTION_UPDATE_STATISTIC = "ACTION_UPDATE_STATISTIC"
private const val ACTION_UPDATE_LOCATIONS = "ACTION_UPDATE_LOCATIONS"

class UpdateDataService internal constructor(private val context: Context, private val norneNoController: IController,
                                  private val appExecutors: AppExecutors) {

    /**
     * Set while a location request is in flight and cleared in both callbacks, so a later refresh
     * can run again.
     */
    private var locationsUpdating: Boolean = false

    fun startUpdateStatistic() {
        handleAction(ACTION_UPDATE_STATISTIC)
    }

    fun startRefreshLocation() {
        handleAction(ACTION_UPDATE_LOCATIONS)
    }

    private fun handleAction(action: String) {
        when (action) {
            ACTION_UPDATE_STATISTIC -> updateStatistic()
            ACTION_UPDATE_LOCATIONS -> updateLocations()
        }
    }

    private fun updateLocations() {
        // A second refresh while one is still pending returns at once instead of sending a
        // duplicate request.
        if (locationsUpdating) return
        locationsUpdating = true
        val command = GetLocationCommand(context, false)
        val callback = BaseLoadCallback<LocationsResponse>()
        callback.setOnError { throwable ->
            CrashlyticsManager.logThrowable(throwable)
            locationsUpdating = false
        }
        // A response flagged isError is skipped without logging, but the flag is still cleared.
        callback.setOnSuccess { result ->
            if (!result.isError)
                startLocationManager(result)
            locationsUpdating = false
        }
        norneNoController.execute(command, callback)
    }

    private fun startLocationManager(res: LocationsResponse) {
        val locationManager = LocationsManager(res)
        locationManager.checkActual()
    }

    /**
     * Unlike locations, there is no in-flight guard here: each call creates a new StatisticManager
     * and runs it.
     */
    private fun updateStatistic() {
        val statisticManager = StatisticManager(context, norneNoController, appExecutors)
        statisticManager.run()
    }
}
