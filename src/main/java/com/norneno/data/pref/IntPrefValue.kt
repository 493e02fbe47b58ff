/*
 * Property delegate that binds an Int property to one SharedPreferences key; reads fall back to
 * defaultValue, which is -1 unless given.
 */
package com.norneno.data.pref

import android.content.SharedPreferences

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class IntPrefValue(private val key: String, private val prefs: SharedPreferences, private val defaultValue: Int = -1) : ReadWriteProperty<Any, Int> {

    override fun getValue(thisRef: Any, property: KProperty<*>) = prefs.getInt(key, defaultValue)

    /**
     * apply() updates the in-memory preferences at once but writes them to disk asynchronously.
     */
    override fun setValue(thisRef: Any, property: KProperty<*>, value: Int) = prefs.edit().putInt(key, value).apply()
}
