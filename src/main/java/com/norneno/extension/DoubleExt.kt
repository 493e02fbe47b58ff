package com.norneno.extension

import com.norneno.data.pref.LocationPref
import kotlin.math.abs
import kotlin.math.floor

private const val ACCURACY = 0.00001f

val Double.isZero: Boolean
  get() = abs(this) < ACCURACY

fun Double.isSame(second: Double) = abs(this - second) < ACCURACY

/**
 * Truncates to round decimals without rounding, e.g. 12.3456 with round 2: the separator is at
 * index 2, so 5 characters give 12.34. The digits are written out in full with at least one
 * decimal, as 1.0E7 is 10000000.0. If parsing fails, this returns 0.0.
 */
fun Double.floorNumber(round: Int = LocationPref.getRound()): Double {
  val str: String = toString().toBigDecimalOrNull()?.run { setScale(maxOf(scale(), 1)) }?.toPlainString() ?: toString()
  val firstPartCount = round + str.indexOfAny(arrayListOf(",", "."), ignoreCase = false) + 1

  var result = 0.0
  try {
    result = str.substring(0, str.length.coerceAtMost(firstPartCount)).toDouble()
  } catch (e: Exception) {
  }
  return result
}

fun Double.floorBonuses(round: Int = LocationPref.getBonusesRound()) = floorNumber(round)

fun Double.isInteger(): Boolean =
  abs(floor(this) - this) < ACCURACY && abs(Math.round(this).toDouble() - this) < ACCURACY

/**
 * Whole values print with no decimals. Others use the default locale's separator, e.g. 5.5 with
 * round 2 gives "5.50".
 */
fun Double.formatNumber(round: Int = LocationPref.getRound(), checkInt: Boolean = true) =
  if (isInteger() && checkInt) {
    String.format("%d", toInt())
  } else {
    String.format("%." + round + "f", this)
  }

fun Double.formatBonuses(): String = formatNumber() + " " + LocationPref.getBonusCurrency()
fun Double.formatCurrency(): String = formatNumber() + " " + LocationPref.getCurrency()
