package com.norneno.presentation.feature.auth.view

/**
 * Shortest captcha entry, in characters, that counts as filled in.
 */
private const val CAPTCHA_MIN_LENGTH = 3
