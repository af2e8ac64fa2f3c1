/*
 * Contract for a connectable device: it registers ConnectCallback listeners and controls
 * connection and reconnection.
 */
package com.obdevex.aizo.ble.base

import com.obdevex.aizo.ble.callback.ConnectCallback

interface BaseDevice{
    fun addCallback(callback: ConnectCallback)
    fun removeCallback(callback: ConnectCallback)
    fun cleanCallback()


    fun connect()
    fun disconnect()
    fun pauseReconnect()
    fun continueReconnect()
}
