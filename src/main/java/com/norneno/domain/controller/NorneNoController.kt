/*
 * Runs commands on networkIO or on the async manager's pool, and passes each result, cached copy
 * or error to its callback on the main thread. A set of pending callbacks links the two sides:
 * execute adds a callback, its last delivery removes it, and detach empties the set so that late
 * results are dropped. Server error codes become exceptions, and a lost connection falls back to
 * the cache.
 */
package com.norneno.domain.controller

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.norneno.data.pref.LocationPref
import com.norneno.data.pref.SettingsPref
import com.norneno.data.pref.UserPref
import com.norneno.data.ws.network.NetworkUtility
import com.norneno.data.ws.response.BaseResponse
import com.norneno.domain.background.NorneNoAsyncManager
import com.norneno.domain.background.callback.BaseLoadCallback
import com.norneno.domain.command.AbsCommand
import com.norneno.domain.exception.ClientFieldsException
import com.norneno.domain.exception.InitCaptchaException
import com.norneno.domain.exception.NoInternetException
import com.norneno.domain.exception.ReferralCodeNotFountException
import com.norneno.domain.exception.ReferralCodeRegistrationException
import com.norneno.domain.exception.SessionException
import com.norneno.domain.exception.SessionNotFountException
import com.norneno.domain.exception.UpdateBirthdayException
import com.norneno.domain.managers.CrashlyticsManager
import java.io.IOException
import java.util.Collections
import java.util.IdentityHashMap
import java.util.Locale
import java.util.concurrent.Executor

/**
 * mainThread and networkIO default (null) to the main looper and the async manager's threads;
 * onUnhandledError gets the errors of commands run without a callback (null: they are logged).
 */
class NorneNoController(context: Context,
                        mainThread: Executor?,
                        private val asyncManager: NorneNoAsyncManager,
                        private val networkIO: Executor?,
                        private val onUnhandledError: ((Throwable) -> Unit)?) : IController {

    private val mainThread = mainThread ?: Executor { Handler(Looper.getMainLooper()).post(it) }
    /**
     * The set compares by identity, so equal callbacks stay separate entries. It is synchronized
     * because execute adds from the caller's thread while deliveries remove on the main thread.
     */
    private val callbacks: MutableSet<BaseLoadCallback<*>> = Collections.synchronizedSet(Collections.newSetFromMap(IdentityHashMap()))

    /**
     * A callback that catches the cache gets the cached result first, then the fresh one. Without a
     * connection the cached result is served (isCache), or NoInternetException when there is none.
     */
    override fun <T> execute(command: AbsCommand<T>, callback: BaseLoadCallback<T>?, loadCache: Boolean) {
        // The callback is registered before the task starts, because deliver only acts on
        // callbacks that are still in the set.
        callback?.let {
            callbacks.add(it)
            it.showProgress()
        }
        // The cache is read first. With catchCache, the cached result goes out at once as a
        // non-last delivery, so the progress stays shown and the callback stays registered for the
        // fresh result.
        val task = {
            val cached = if (loadCache) asyncManager.loadCache(command) else null
            val catchCache = callback?.catchCache == true
            if (cached != null && catchCache) deliver(callback, false) { callback?.success(cached) }
            try {
                val result = asyncManager.load(command)
                // A known server error code is thrown here and caught by the Throwable branch
                // below. The callback then gets that exception instead of the response.
                mapError(result)?.let { throw it }
                deliver(callback, true) { callback?.success(result) }
            } catch (e: IOException) {
                when {
                    cached == null -> fail(callback, NoInternetException(e.message))
                    // The cache was already delivered, so this empty last delivery only
                    // unregisters the callback and hides the progress.
                    catchCache -> deliver(callback, true) {}
                    else -> deliver(callback, true) { callback?.success(cached) }
                }
            } catch (e: Throwable) {
                // Any other failure, such as a mapped server error or a null body, goes to the
                // callback's error, or to the unhandled handler when there is no callback.
                fail(callback, e)
            }
        }
        // Without networkIO, the task runs on the async manager's shared cached thread pool.
        networkIO?.execute(task) ?: asyncManager.run(task)
    }

    /**
     * The server's errors that screens handle by their exception; any other stays a response with
     * isError.
     */
    private fun mapError(result: Any?): Exception? {
        val error = (result as? BaseResponse<*>)?.error ?: return null
        return when (error.code) {
            "session_not_found" -> {
                // The server no longer knows this session, so the saved one is dropped before the
                // screen is told.
                UserPref.saveSessionId(null)
                SessionNotFountException(error.message)
            }
            "session" -> SessionException(error.message)
            "captcha" -> InitCaptchaException(error.message)
            "client_fields" -> ClientFieldsException(error.message)
            "referral_code_not_found" -> ReferralCodeNotFountException(error.message)
            "referral_code_registration" -> ReferralCodeRegistrationException(error.message)
            "update_birthday" -> UpdateBirthdayException(error.message)
            else -> null
        }
    }

    private fun deliver(callback: BaseLoadCallback<*>?, last: Boolean, action: () -> Unit) {
        callback ?: return
        mainThread.execute {
            // A callback that detach removed, or that already had its last delivery, is skipped.
            if (!callbacks.contains(callback)) return@execute
            if (last) {
                callbacks.remove(callback)
                callback.hideProgress()
            }
            action()
        }
    }

    private fun fail(callback: BaseLoadCallback<*>?, throwable: Throwable) {
        if (callback == null) mainThread.execute { (onUnhandledError ?: CrashlyticsManager::logThrowable)(throwable) }
        else deliver(callback, true) { callback.error(throwable) }
    }

    override fun clearCache(all: Boolean) {
        val language = Locale.getDefault().language
        // When all is false, only the entry whose key equals the device language code is kept, for
        // example en; when all is true, every entry is deleted.
        asyncManager.cacheManager.clear { !all && it == language }
    }

    override fun resetAllSettings(clearLocation: Boolean) {
        clearCache(false)
        SettingsPref.setRegionalSettings(null)
        SettingsPref.setNeedForceUpdateLocation(false)
        NetworkUtility.clearApi()
        if (clearLocation) LocationPref.clear()
    }

    /**
     * This only forgets the callbacks. Running commands go on, and the async manager still caches
     * their results.
     */
    override fun detach() = callbacks.clear()
}
