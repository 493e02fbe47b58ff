package com.norneno

import backend.ShopServer

/**
 * Starts stubs/backend once for the whole test run and points the app at it.
 */
object TestServer {
    private val server by lazy {
        ShopServer.start().also { System.setProperty("norneno.server.address", it.addressPattern) }
    }

    fun start() {
        server
    }
}
