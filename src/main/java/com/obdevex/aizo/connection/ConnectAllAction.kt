/*
 * Asks each connect callback, in list order, to connect, skipping any while the manager is
 * disconnecting; a callback that throws doesn't stop the rest.
 */
package com.obdevex.aizo.connection

import com.obdevex.aizo.ble.ext.alogB

class ConnectAllAction(private val manager: WatchConnection) : () -> Unit {
    override fun invoke() {
        var index = 0
        val size = manager.connectCallbacks.size
        while (index < size) {
            val readerIndex = index++

            manager.runCatching {
                this.disconnecting.alogB()
                // Returning from runCatching skips only this callback, so the flag is checked
                // again for each later one.
                if (this.disconnecting) return@runCatching
                this.connectCallbacks[readerIndex].connect()
            }
        }
    }
}
