package com.norneno.data.pref

import android.content.Context
import android.content.SharedPreferences
import com.norneno.data.ws.network.NetworkUtility
import com.norneno.domain.Globals
import com.norneno.domain.managers.PREFS_NAME

/**
 * The preferences every pref object keeps its values in.
 */
internal val prefs: SharedPreferences
    get() = Globals.instance.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

/**
 * One object kept as its Gson JSON; the parsed value is reused while the saved text is unchanged.
 */
internal class JsonPrefValue<T>(private val key: String, private val clazz: Class<T>) {
    private var raw: String? = null
    private var value: T? = null

    fun get(): T? {
        val saved = prefs.getString(key, null)
        if (saved != raw) {
            raw = saved
            value = saved?.let { NetworkUtility.getDefaultGson().fromJson(it, clazz) }
        }
        return value
    }

    fun set(value: T?) {
        prefs.edit().putString(key, value?.let { NetworkUtility.getDefaultGson().toJson(it) }).apply()
    }
}
