/*
 * Null-tolerant emptiness checks plus small iteration, lookup and bulk-add helpers for collections
 * and maps.
 */
package com.norneno.extension

import kotlin.contracts.ExperimentalContracts
import kotlin.contracts.contract

@OptIn(ExperimentalContracts::class)
fun Collection<*>?.isNullOrEmpty(): Boolean {
    // The contract lets callers use the receiver as non-null wherever this returned false.
    contract { returns(false) implies (this@isNullOrEmpty != null) }
    return this == null || this.isEmpty()
}

fun <K, V> Map<K, V>.forEachAction(action: (K, V) -> Unit) {
    for ((k, v) in this) action(k, v)
}

fun <K, V> Map<K, V>.firstOrNullKeyValue(predicateKey: (K) ->Boolean): V? {
    for ((k, v) in this) {
        if (predicateKey(k))
            return v
    }
    return null
}

fun <T> MutableCollection<T>.addAllCheck(items: List<T>, checkContains: Boolean) {
    when {
        // With a already present, adding [a, b] adds both items, so a ends up twice.
        checkContains && !containsAll(items) -> addAll(items)
        !checkContains -> addAll(items)
    }
}

fun Collection<*>?.isNotEmpty(): Boolean = !isNullOrEmpty()
