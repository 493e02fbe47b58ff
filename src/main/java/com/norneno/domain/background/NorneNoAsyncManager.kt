package com.norneno.domain.background

import com.norneno.data.ws.response.BaseResponse
import com.norneno.domain.background.cache.INorneNoCacheManager
import com.norneno.domain.command.AbsCommand
import java.util.concurrent.Executor
import java.util.concurrent.Executors

/**
 * Runs commands on background threads and keeps their results in the cache.
 */
class NorneNoAsyncManager(val cacheManager: INorneNoCacheManager) {

    fun run(task: () -> Unit) = executor.execute(task)

    /**
     * The cached result of the command, marked isCache, or null.
     */
    fun <T> loadCache(command: AbsCommand<T>): T? {
        val key = command.cacheKey ?: return null
        return cacheManager.loadFromCache(command.clazz, key)?.also { (it as? BaseResponse<*>)?.isCache = true }
    }

    /**
     * Runs the command; a result without error is cached under its key.
     */
    fun <T> load(command: AbsCommand<T>): T {
        val result = command.execute()
        val key = command.cacheKey
        if (key != null && result != null && (result as? BaseResponse<*>)?.isError != true) cacheManager.saveToCache(key, result)
        return result
    }

    companion object {
        private val executor: Executor = Executors.newCachedThreadPool()
    }
}
