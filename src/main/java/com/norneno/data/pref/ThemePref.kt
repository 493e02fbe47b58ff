package com.norneno.data.pref

/**
 * Renaming this key loses any theme id already saved under it.
 */
private val KEY_THEME_ID = "KEY_ID"
