package com.norneno.presentation.feature.auth.view

/**
 * Number of characters expected in the entered code.
 */
private const val PIN_LENGTH = 6
/**
 * Countdown length in seconds, so 60 is one minute.
 */
private const val SEND_CODE_DELAY_SECONDS = 60L
