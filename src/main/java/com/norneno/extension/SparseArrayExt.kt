/*
 * Adds emptiness, iteration and bulk deletion helpers to SparseArray.
 */
package com.norneno.extension

import android.util.SparseArray
import java.util.ConcurrentModificationException

val <T> SparseArray<T>.isEmpty: Boolean
  get() = size() == 0

fun <T> SparseArray<T>.forEach(action: (Int, T) -> Unit) {
  val size = size()
  var i = 0
  while (i < size) {
    // If the action adds or removes entries, the size changes and iteration stops with an
    // exception.
    if (size != size()) {
      throw ConcurrentModificationException()
    }
    action(keyAt(i), valueAt(i))
    i++
  }
}

fun <T> SparseArray<T>.deleteAll(ids: List<Int>) {
  for (id in ids) {
    delete(id)
  }
}
