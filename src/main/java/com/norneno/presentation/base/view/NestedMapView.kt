package com.norneno.presentation.base.view

/**
 * Depth, in view levels, used when looking up the swipe layout.
 */
private const val SWIPE_LAYOUT_DEEP_LEVEL = 4
