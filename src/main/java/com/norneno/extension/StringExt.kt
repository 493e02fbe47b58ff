/*
 * Appends a space and the bonus currency from LocationPref.
 */
package com.norneno.extension

import com.norneno.data.pref.LocationPref

fun String.formatBonuses(): String = "$this ${LocationPref.getBonusCurrency()}"
