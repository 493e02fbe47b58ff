package com.norneno.presentation.feature.main.view

/**
 * Delay before selecting a fragment. It is a Long to match the millisecond delay arguments of
 * Handler and View.
 */
private const val SELECT_FRAGMENT_DELAY = 350L
