package com.norneno.presentation.base.view

/**
 * Length of the scale animation. It is a Long to suit duration setters.
 */
private const val SCALE_ANIM_DURATION = 100L
