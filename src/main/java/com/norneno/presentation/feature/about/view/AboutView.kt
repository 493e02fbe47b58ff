/*
 * Declares what an about screen's view must do: observe the lifecycle, show progress, fill itself
 * from an About record plus optional phone, periods and pickup addresses, and set up a map.
 */
package com.norneno.presentation.feature.about.view

import android.arch.lifecycle.LifecycleObserver
import com.norneno.data.dto.PickupAddress
import com.norneno.data.dto.about.About
import com.norneno.data.dto.delivery.TimePeriod
import com.norneno.presentation.base.view.IProgress

interface AboutView : LifecycleObserver, IProgress {

    fun initRefreshListener(listener: () -> Unit)

    fun destroy()

    fun soonDestroyed()

    fun populate(about: About,
                 phone: String?,
                 days: List<TimePeriod>?,
                 pickupAddresses: List<PickupAddress>?)

    /**
     * Takes the same nullable pickup address list that populate receives.
     */
    fun initMap(pickupAddresses: List<PickupAddress>?)
}
