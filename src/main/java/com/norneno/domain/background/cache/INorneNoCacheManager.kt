/*
 * Stores command results by string key; clear removes every key that keep rejects, and all of them
 * by default.
 */
package com.norneno.domain.background.cache

interface INorneNoCacheManager {
    fun <T> loadFromCache(clazz: Class<T>, key: String): T?
    fun saveToCache(key: String, value: Any)
    fun clear(keep: (String) -> Boolean = { false })
}
