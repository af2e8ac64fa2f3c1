package com.obdevex.aizo.connection

import com.obdevex.aizo.ble.ext.tryAwait
import com.obdevex.aizo.ble.util.Ktx

class ResetCommandTask(
    private val connection: WatchConnection
) {
    /**
     * Clears the dial scan state, then sends the two-byte reset command.
     */
    suspend fun execute(){
        Ktx.runIo {
            DialScanState.count=0
            DialScanState.dials.clear()
            connection.sendRaw(byteArrayOf(0x10,0x27))
        }.tryAwait()
    }
}
