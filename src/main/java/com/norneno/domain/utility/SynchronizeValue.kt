/*
 * Property delegate that computes its value once, on first read, and can be reassigned later. A
 * read first checks the volatile field without locking. Only while that field still holds the
 * UNINITIALIZED_VALUE marker does it lock, recheck and run the initializer, then drop the
 * initializer. Writes take the same lock, which defaults to the delegate itself.
 */
package com.norneno.domain.utility

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class SynchronizeValue<T>(firstInitializer: () -> T, lock: Any? = null) : ReadWriteProperty<Any, T> {
    private var initializer: (() -> T)? = firstInitializer
    @Volatile private var value: Any? = UNINITIALIZED_VALUE
    private val lock = lock ?: this

    override fun getValue(thisRef: Any, property: KProperty<*>): T {
        val valueData = value
        if (valueData !== UNINITIALIZED_VALUE) {
            return valueData as T
        }

        return synchronized(lock) {
            val valueSync = value
            // Rechecking inside the lock lets a thread that lost the race return the stored value
            // instead of running the initializer again.
            if (valueSync !== UNINITIALIZED_VALUE) {
                return@synchronized valueSync as T
            } else {
                val valueCreated = initializer!!()
                value = valueCreated
                initializer = null
                return@synchronized valueCreated
            }
        }
    }

    override fun setValue(thisRef: Any, property: KProperty<*>, value: T) {
        synchronized(lock) {
            this.value = value
        }
    }
}

fun <T> synchronize(lock: Any? = null, initializer: () -> T) = SynchronizeValue<T>(initializer, lock)
