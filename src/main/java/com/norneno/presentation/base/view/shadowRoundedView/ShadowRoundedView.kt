package com.norneno.presentation.base.view.shadowRoundedView

/**
 * Alpha of each shadow layer, rising from the first to the fifth layer.
 */
private const val ALPHA_FIRST_LAYER = 5
private const val ALPHA_SECOND_LAYER = 16
private const val ALPHA_THIRD_LAYER = 21
private const val ALPHA_FOURTH_LAYER = 32
private const val ALPHA_FIVE_LAYER = 37
