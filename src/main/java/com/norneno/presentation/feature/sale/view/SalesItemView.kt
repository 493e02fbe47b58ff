package com.norneno.presentation.feature.sale.view

/**
 * Private to this file, so no other file can read these values.
 */
private const val WIDTH_VALUE_IMAGE = 25
private const val HEIGHT_VALUE_IMAGE = 10
private const val ANIMATION_DURATION = 300L
