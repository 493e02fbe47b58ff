/*
 * Sends one ShortCutEventDto per shortcut click, with the shortcut's name as the label.
 */
package com.norneno.analytics.eventprovider

import com.norneno.analytics.AnalyticsTracker
import com.norneno.analytics.dto.ShortCutEventDto

object ShortCutsEvents {
    fun clickShotCut(name: String) {
        val dto = ShortCutEventDto(action = "Click shortcut", label = name)
        AnalyticsTracker.getInstanceTracker().trackEvent(dto)
    }
}
