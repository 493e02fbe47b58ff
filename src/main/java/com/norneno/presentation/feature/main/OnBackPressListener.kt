package com.norneno.presentation.feature.main

/**
 * A section fragment that handles back itself; true means the press was used.
 */
interface OnBackPressListener {
    fun onBackPressed(): Boolean
}
