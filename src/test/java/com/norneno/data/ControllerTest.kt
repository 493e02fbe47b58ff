/*
 * Drives NorneNoController with a FakeCommand whose reply is set by hand, using same-thread
 * executors so that each run has seen every callback before it returns. run gathers whatever
 * reaches onSuccess or onError, in order, and the tests check what kind of object arrives. Every
 * FakeCommand uses the same fixed cache key, so the cache test clears the cache first.
 */
package com.norneno.data

import com.norneno.data.pref.UserPref
import com.norneno.data.ws.response.BaseResponse
import com.norneno.data.ws.response.ResponseError
import com.norneno.domain.background.NorneNoAsyncManager
import com.norneno.domain.background.cache.NorneNoCacheManager
import com.norneno.domain.background.callback.BaseLoadCallback
import com.norneno.domain.command.AbsCommand
import com.norneno.domain.controller.NorneNoController
import com.norneno.domain.exception.InitCaptchaException
import com.norneno.domain.exception.NoInternetException
import com.norneno.domain.exception.SessionNotFountException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.IOException
import java.util.concurrent.Executor

/**
 * The controller's rules without a server: error codes become exceptions, a missing connection
 * serves the cache or NoInternetException.
 */
@RunWith(RobolectricTestRunner::class)
class ControllerTest {

    /**
     * A minimal BaseResponse with String data, used for the fake replies.
     */
    class TextResponse : BaseResponse<String>()

    /** Answers with the given reply, or throws IOException when there is none (no connection). */
    class FakeCommand(var reply: TextResponse?) : AbsCommand<TextResponse>(TextResponse::class.java, RuntimeEnvironment.getApplication()) {
        /**
         * A null reply stands for a lost connection. The IOException is what the controller turns
         * into a cache read or a NoInternetException.
         */
        override fun execute() = reply ?: throw IOException("no connection")
        override fun getCacheKey() = "fake"
    }

    /**
     * Runs each task on the calling thread, so the controller's callbacks have already fired when
     * execute returns and run needs no waiting.
     */
    private val direct = Executor { it.run() }
    private val context = RuntimeEnvironment.getApplication()
    private val controller = NorneNoController(context, direct, NorneNoAsyncManager(NorneNoCacheManager(context)), direct, null)

    private fun run(command: FakeCommand, catchCache: Boolean = false): List<Any> {
        val results = mutableListOf<Any>()
        controller.execute(command, BaseLoadCallback<TextResponse>().apply {
            this.catchCache = catchCache
            onSuccess = { results.add(it) }
            onError = { results.add(it) }
        })
        return results
    }

    /**
     * Builds a reply whose error, when a code is given, carries that code and a fixed user text,
     * which errorCodesBecomeExceptions checks.
     */
    private fun reply(data: String?, code: String? = null) = TextResponse().apply {
        this.data = data
        error = code?.let { ResponseError(it, "text for the user") }
    }

    @Test
    fun errorCodesBecomeExceptions() {
        // A saved session lets the next check show that session_not_found clears it.
        UserPref.saveSessionId("s1")
        assertTrue(run(FakeCommand(reply(null, "session_not_found"))).single() is SessionNotFountException)
        assertEquals(null, UserPref.getSessionId())
        assertTrue(run(FakeCommand(reply(null, "captcha"))).single() is InitCaptchaException)
        // A code with no exception of its own reaches the callback as the response itself, marked
        // as an error and keeping the server's message.
        val other = run(FakeCommand(reply(null, "closed"))).single() as TextResponse
        assertTrue(other.isError)
        assertEquals("text for the user", other.error?.message)
    }

    @Test
    fun noConnectionServesCacheOrNoInternet() {
        // Every FakeCommand caches under "fake", so any leftover entry would be served here
        // instead of NoInternetException.
        controller.clearCache(true)
        assertTrue(run(FakeCommand(null)).single() is NoInternetException)

        val command = FakeCommand(reply("fresh"))
        val fresh = run(command).single() as TextResponse
        assertFalse(fresh.isCache)

        // The same command and key now fail, so the controller answers from the entry saved by the
        // fresh reply, marked isCache.
        command.reply = null
        val cached = run(command).single() as TextResponse
        assertTrue(cached.isCache)
        assertEquals("fresh", cached.data)

        // A callback that catches the cache gets it at once, before the fresh reply.
        command.reply = reply("newer")
        assertEquals(listOf("fresh", "newer"), run(command, catchCache = true).map { (it as TextResponse).data })
    }
}
