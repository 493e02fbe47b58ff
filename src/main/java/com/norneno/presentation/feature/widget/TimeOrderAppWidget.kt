package com.norneno.presentation.feature.widget

/**
 * File-private, so only code in this file can use this delay.
 */
private const val LOADING_DELAY = 300L
