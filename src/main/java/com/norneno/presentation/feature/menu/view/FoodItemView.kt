package com.norneno.presentation.feature.menu.view

/**
 * Private to this file, so other views cannot reference it.
 */
private const val IMAGE_RATIO = 0.4f
