/*
 * Checks the saved branch and district against newly loaded locations. It finds the country by the
 * saved zone, then the city by branch id, then the district by id, writing each match back into
 * LocationPref. The first step that finds nothing sets the forced location update flag in
 * SettingsPref, and no later step runs.
 */
package com.norneno.domain.managers

import com.norneno.data.dto.locations.City
import com.norneno.data.pref.LocationPref
import com.norneno.data.pref.SettingsPref
import com.norneno.data.ws.response.LocationsResponse

class LocationsManager(private val locations: LocationsResponse) {

    fun checkActual() {
        val oldBranchId = LocationPref.branchId
        val oldDistrictId = LocationPref.districtId
        // Both saved ids must be positive; otherwise the check returns without touching any
        // preference or setting the flag.
        if (oldBranchId > 0 && oldDistrictId > 0) {
            checkActualCountry(oldBranchId, oldDistrictId)
        }
    }

    private fun checkActualCountry(oldBranchId: Int, oldDistrictId: Int) {
        val oldZone = LocationPref.getZone()
        // The first country whose zone equals the saved zone is stored, and its city list becomes
        // the result of run; with no match, run yields null. The non-null asserts throw if
        // countries or that cityList is null.
        val cities = locations.countries!!.run {
            forEach {
                if (oldZone == it.zone) {
                    LocationPref.setCountry(it)
                    return@run it.cityList!!
                }
            }
            null
        }

        if (cities != null) {
            checkActualCity(cities, oldBranchId, oldDistrictId)
        } else {
            setNeedForcedUpdate()
        }
    }

    private fun checkActualCity(cities: List<City>, oldBranchId: Int, oldDistrictId: Int) {
        val newCity = getNewCity(cities, oldBranchId)
        if (newCity == null) {
            setNeedForcedUpdate()
        } else {
            LocationPref.setCity(newCity)
            checkActualDistrict(newCity, oldDistrictId)
        }
    }

    private fun getNewCity(cities: List<City>, oldBranchId: Int): City? {
        return cities.firstOrNull { it.branchId == oldBranchId }
    }

    private fun checkActualDistrict(newCity: City, oldDistrictId: Int) {
        var isFound = false
        // Stops at the first district with a matching id; isFound records whether return@run was
        // reached, and a missing districts list throws.
        newCity.districts!!.run {
            forEach {
                if (it.id == oldDistrictId) {
                    isFound = true
                    LocationPref.setDistrict(it)
                    return@run
                }
            }
        }
        if (!isFound) setNeedForcedUpdate()
    }

    private fun setNeedForcedUpdate() {
        SettingsPref.setNeedForceUpdateLocation(true)
    }
}
