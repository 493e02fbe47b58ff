/*
 * Carries the values shown in the menu header, each optional value paired with a flag saying
 * whether it is shown.
 */
package com.norneno.presentation.feature.menu.model

data class HeaderMenuModel(
        val minSum: Double,
        val timeDelivery: Int,
        val isShowTimeDelivery: Boolean,
        val deliveryCost: String,
        val isShowingDeliveryCost: Boolean,
        val minSumFreeDelivery: Double,
        val isShowingMinFDeliveryCost: Boolean
)
