package com.norneno

import backend.ShopServer
import com.norneno.data.ws.network.NetworkUtility
import com.norneno.domain.background.NorneNoAsyncManager
import com.norneno.domain.background.cache.NorneNoCacheManager
import com.norneno.domain.background.callback.BaseLoadCallback
import com.norneno.domain.command.AbsCommand
import com.norneno.domain.controller.NorneNoController
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

/** One server stand-in for the whole test run; the app is pointed at it through the address setting. */
object TestServer {
    const val ADDRESS_PROPERTY = "norneno.server.address"

    private val started: ShopServer by lazy {
        ShopServer.start().also {
            System.setProperty(ADDRESS_PROPERTY, it.addressPattern)
            NetworkUtility.clearApi()
        }
    }

    /**
     * The stand-in, started on first use. Robolectric creates manifest providers only when first
     * asked for, while a phone creates them before the app: Chuck's provider is asked for here.
     */
    val server: ShopServer
        get() {
            RuntimeEnvironment.getApplication().contentResolver
                    .acquireContentProviderClient("com.norneno.chuck.provider")?.close()
            return started
        }

    /** Runs [block] with the app's requests sent where the stand-in answers 404 with no data, as a failing server. */
    fun <T> withServerFault(block: () -> T): T {
        val pattern = server.addressPattern
        System.setProperty(ADDRESS_PROPERTY, pattern.replace("/api/", "/down/"))
        NetworkUtility.clearApi()
        try {
            return block()
        } finally {
            System.setProperty(ADDRESS_PROPERTY, pattern)
            NetworkUtility.clearApi()
        }
    }
}

/** Runs the main looper until [done] holds, for work that crosses threads (at most 10 s). */
fun idleUntil(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!done()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        ShadowLooper.idleMainLooper()
        Thread.sleep(10)
    }
}

/** Runs [command] through the app's controller as a screen does: the server's answer, or the error it ended with. */
@Suppress("UNCHECKED_CAST")
fun <T> load(command: AbsCommand<T>): T {
    val app = RuntimeEnvironment.getApplication()
    var result: Any? = null
    NorneNoController(app, null, NorneNoAsyncManager(NorneNoCacheManager(app)), null, null)
            .execute(command, BaseLoadCallback<T>().apply { onSuccess = { result = it }; onError = { result = it } }, false)
    idleUntil { result != null }
    return result as T
}
