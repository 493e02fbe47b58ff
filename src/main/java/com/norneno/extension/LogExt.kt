/*
 * Runs a block and logs its elapsed wall-clock milliseconds under the given method name.
 */
package com.norneno.extension

import android.util.Log

inline fun Any.logTimeMillis(methodName: String, block: () -> Unit) {
  val startTime = System.currentTimeMillis()
  block()
  Log.d("logTimeMillis", "$methodName = ${System.currentTimeMillis() - startTime})")
}
