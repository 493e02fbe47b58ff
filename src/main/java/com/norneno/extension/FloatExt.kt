/*
 * Treats two floats as equal when they differ by less than 0.00001.
 */
package com.norneno.extension

import kotlin.math.abs

private const val ACCURACY = 0.00001f

fun Float.isSame(second: Float) = abs(this - second) < ACCURACY
