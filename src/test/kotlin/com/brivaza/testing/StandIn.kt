/*
 * Shares one server, built on first use, among the tests, and points BFClient at it on every start
 * call.
 */
package com.brivaza.testing

import com.brivaza.bfsdk.clientapi.BFClient
import com.brivaza.stubs.BackendStandIn

/**
 * Starts the backend stand-in (stubs/) once per test sandbox on a free port of this machine and
 * points BFClient at it through its `bfclient.server` setting.
 */
object StandIn {
    private val server: BackendStandIn by lazy { BackendStandIn.start(0, null) }

    fun start(): BackendStandIn {
        System.setProperty(BFClient.SERVER_PROPERTY, server.baseUrl())
        return server
    }
}
