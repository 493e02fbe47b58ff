package com.norneno.domain.controller

import com.norneno.domain.background.callback.BaseLoadCallback
import com.norneno.domain.command.AbsCommand

interface IController {

    /**
     * Runs the command off the main thread and hands its result to the callback on the main thread.
     * loadCache: a cached result may be served; false goes to the server only (pull-to-refresh).
     */
    fun <T> execute(command: AbsCommand<T>, callback: BaseLoadCallback<T>? = null, loadCache: Boolean = true)

    /**
     * all: drops every cached result; otherwise the translations are kept.
     */
    fun clearCache(all: Boolean)

    /**
     * Forgets everything of the chosen location: cache, regional settings, the server's address and,
     * with clearLocation, the location itself, so the next start asks for one.
     */
    fun resetAllSettings(clearLocation: Boolean = true)

    /**
     * The screen stopped: results of running commands are no longer handed to its callbacks.
     */
    fun detach()
}
