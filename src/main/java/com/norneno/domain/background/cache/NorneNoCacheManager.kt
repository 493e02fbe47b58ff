package com.norneno.domain.background.cache

import android.content.Context
import com.norneno.data.ws.network.NetworkUtility
import java.io.File
import java.net.URLDecoder
import java.net.URLEncoder

/**
 * Keeps each result as JSON in a file of the app's cache dir, named by its key.
 */
class NorneNoCacheManager(context: Context) : INorneNoCacheManager {

    private val dir = File(context.cacheDir, "responses")

    override fun <T> loadFromCache(clazz: Class<T>, key: String): T? {
        val file = file(key)
        if (!file.exists()) return null
        // A file written by another version's models, or cut short, counts as no cache.
        return try {
            NetworkUtility.getDefaultGson().fromJson(file.readText(), clazz)
        } catch (e: Exception) {
            null
        }
    }

    override fun saveToCache(key: String, value: Any) {
        dir.mkdirs()
        val temp = File(dir, "${file(key).name}.tmp")
        temp.writeText(NetworkUtility.getDefaultGson().toJson(value))
        temp.renameTo(file(key))
    }

    override fun clear(keep: (String) -> Boolean) {
        dir.listFiles()?.forEach { if (!keep(URLDecoder.decode(it.name, "UTF-8"))) it.delete() }
    }

    private fun file(key: String) = File(dir, URLEncoder.encode(key, "UTF-8"))
}
