/*
 * Holds the currently selected pickup address as process-wide shared state.
 */
package com.norneno.presentation.feature.personalinfo.manager

import com.norneno.data.dto.PickupAddress

object PickupAddressesManager {
    var selectedPickupAddress: PickupAddress? = null
}
