package com.norneno.domain.managers

import android.support.annotation.StringRes

import com.norneno.data.pref.SettingsPref
import com.norneno.data.ws.response.TranslateResponse
import com.norneno.domain.Globals
import com.norneno.domain.background.NorneNoAsyncManager
import com.norneno.domain.background.cache.NorneNoCacheManager
import com.norneno.domain.background.cache.INorneNoCacheManager
import com.norneno.domain.background.callback.BaseLoadCallback
import com.norneno.domain.command.GetTranslateCommand
import com.norneno.domain.controller.NorneNoController
import com.norneno.domain.controller.IController
import com.norneno.domain.utility.NorneNoCalendar
import com.norneno.presentation.utils.AppExecutors

/**
 * 86,400,000 ms is 24 hours (24 × 60 × 60 × 1000), the maximum age of translations before they are
 * requested again.
 */
private const val LOAD_DELAY = 86400000L

object TranslateStringManager {

    private val context = Globals.instance
    private val translates: MutableMap<String, String> = mutableMapOf()
    private var isLoading = false
    private val executors = AppExecutors()

    private val cacheManager: INorneNoCacheManager = NorneNoCacheManager(context)
    private val controller: IController = NorneNoController(context, null, NorneNoAsyncManager(cacheManager), null, null)

    init {
        loadTranslations()
    }

    private fun loadTranslations() {
        // Stops repeated loads, since getTranslateString calls this whenever the map is still
        // empty.
        if (isLoading) return
        isLoading = true
        val command = GetTranslateCommand(context)
        executors.diskIO().execute {
            command.cacheKey?.let {
                val response = cacheManager.loadFromCache(TranslateResponse::class.java, it)
                // True once more than 24 hours have passed since the last successful network load.
                // The timestamp is only saved in onSuccess, so a cache hit never extends it.
                val mustBeLoaded = NorneNoCalendar.getInstance().timeInMillis > SettingsPref.translationsTimestamp + LOAD_DELAY
                // Cached translations are applied at once; the network is asked only when none are cached or they are outdated
                if (response != null) {
                    initResponse(response)
                    isLoading = false
                    if (!mustBeLoaded) return@execute
                }
                executors.mainThread().execute {
                    val callback = BaseLoadCallback<TranslateResponse>().apply {
                        catchCache = true
                        onSuccess = {
                            SettingsPref.saveTranslationsTimestamp(NorneNoCalendar.getInstance().timeInMillis)
                            isLoading = false
                            initResponse(it)
                        }
                        onError = {
                            isLoading = false
                        }
                    }
                    controller.execute(command, callback)
                }

            }
        }
    }

    private fun initResponse(response: TranslateResponse) {
        response.data?.let {
            // The map is replaced only when data is present. A response with null data keeps the
            // previous translations.
            // Filled on the disk thread while the main thread reads, so both lock the map.
            synchronized(translates) {
                translates.clear()
                translates.putAll(it)
            }
        }
    }

    fun getTranslateString(@StringRes resId: Int): String {
        // Loading is asynchronous, so this call still falls back to the bundled resource string.
        if (translates.isEmpty()) loadTranslations()
        return findTranslateName(getResourceName(resId)) ?: context.getString(resId)
    }

    private fun getResourceName(resId: Int): String {
        val resourceName: String = context.resources.getResourceName(resId)
        // Android resource names have the form "package:type/entry", so
        // "com.norneno:string/app_name" gives "app_name", the key used in the map.
        return resourceName.split("/")[1]
    }

    private fun findTranslateName(stringName: String): String? = synchronized(translates) { translates[stringName] }
}
