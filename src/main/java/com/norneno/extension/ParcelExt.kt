/*
 * Writes sparse arrays to a parcel as a count followed by key and value pairs, and reads them
 * back. Each reader must consume exactly the sequence its writer produced, in the same order.
 */
package com.norneno.extension

import android.os.Parcel
import android.os.Parcelable
import android.util.SparseArray
import android.util.SparseIntArray

fun <T : Parcelable> Parcel.writeSparseArrayTypedList(array: SparseArray<List<T>>) {
  writeInt(array.size())
  for (i in 0 until array.size()) {
    val key = array.keyAt(i)
    val list = array.get(key)
    writeInt(key)
    writeTypedList(list)
  }
}

fun <T : Parcelable> Parcel.readSparseArrayTypedList(creator: Parcelable.Creator<T>): SparseArray<List<T>> {
  val array = SparseArray<List<T>>()

  // The count is read once, and then each pass reads a key followed by its list.
  for (i in 0 until readInt()) {
    array.put(readInt(), createTypedArrayList(creator))
  }
  return array
}

fun Parcel.writeSparseIntArray(array: SparseIntArray) {
  writeInt(array.size())
  for (i in 0 until array.size()) {
    val key = array.keyAt(i)
    val value = array.get(key)
    writeInt(key)
    writeInt(value)
  }
}

fun Parcel.readSparseIntArray(): SparseIntArray {
  val array = SparseIntArray()
  for (i in 0 until readInt()) {
    array.put(readInt(), readInt())
  }
  return array
}

private inline fun <reified E : Enum<E>> Parcel.readEnum(): E = enumValueOf(readString() ?: "")
/**
 * Stores the constant's name, or null when the value is null.
 */
fun Parcel.writeEnum(value: Enum<*>?) = writeString(value?.name)
