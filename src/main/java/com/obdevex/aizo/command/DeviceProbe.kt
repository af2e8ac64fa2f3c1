package com.obdevex.aizo.command

import com.obdevex.aizo.connection.WatchConnection

internal class DeviceProbe(private val btCommand: WatchConnection) : ScopedExecutor(btCommand) {
    /** Sends command 0x10 0x09 with [idx]; true when a 0x20 0x09 reply comes back. */
    fun probeDevice(idx: Int): Boolean {
        // Returns false without sending anything when disconnected.
        if (!btCommand.connected) return false
        val command = byteArrayOf(
            16,
            9,
            idx.toByte()
        )
        val response = btCommand.sendAndAwait(
            command,
            byteArrayOf(32, 9)
        )
        // Only a null reply counts as failure. The reply bytes are not inspected.
        return response != null
    }
}
