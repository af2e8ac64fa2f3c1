/*
 * A listener for connect, disconnect and connection errors that carry an error code.
 */
package com.obdevex.aizo.sdk.callback

interface AizoDeviceConnectCallback {
    fun connect()
    fun disconnect()
    fun connectError(throwable: Throwable, errorCode: Int)
}
