/*
 * Decides whether ordering is possible and whether a pre-order is required, combining district
 * state from DeliveryManager with pre-order settings that are read from SettingsPref on every
 * access.
 */
package com.norneno.domain.managers

import com.norneno.data.dto.settings.PreOrderSettings
import com.norneno.data.dto.settings.isAlways
import com.norneno.data.dto.settings.isEnable
import com.norneno.data.dto.settings.isOnlyWork
import com.norneno.data.pref.SettingsPref

class PreOrderManager(val deliveryManager: DeliveryManager) {

    fun isDeliveryOpen(): Boolean = deliveryManager.isDistrictWork()

    fun isPickupAddressesOpen(): Boolean = deliveryManager.isDistrictPickupAddressesWork()

    fun isWorking(isPickup: Boolean? = null): Boolean {
        // A blocked app returns false before any district or setting is checked.
        return if (SettingsPref.regionalSettings?.info?.isBlockApp == true) {
            false
        } else {
            // With isPickup null both modes count, with true only pickup addresses count, and with
            // false only delivery. For example, with delivery closed, pickup open and isPickup
            // false, working is false, so the result depends on pre-order being enabled and not
            // isOnlyWork.
            val working = isDeliveryOpen() && isPickup != true
                    || isPickupAddressesOpen() && isPickup != false
            return working || preOrderSettings.isEnable() && !preOrderSettings.isOnlyWork()
        }
    }

    /**
     * Required when delivery is open and pre-order is enabled and isAlways, or when delivery is
     * closed and pre-order is enabled but not isOnlyWork.
     */
    fun isPreOrderRequired(): Boolean = isDeliveryOpen() && preOrderSettings.isEnable() && preOrderSettings.isAlways() ||
            !isDeliveryOpen() && preOrderSettings.isEnable() && !preOrderSettings.isOnlyWork()

    private val preOrderSettings: PreOrderSettings?
        get() = SettingsPref.regionalSettings?.preOrderSettings
}
