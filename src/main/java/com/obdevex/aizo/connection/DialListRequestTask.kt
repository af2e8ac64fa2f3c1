package com.obdevex.aizo.connection

import com.obdevex.aizo.ble.ext.tryAwait
import com.obdevex.aizo.ble.util.Ktx

class DialListRequestTask(
    private val connection: WatchConnection
) {
    /**
     * Clears the dial scan state, then asks the watch for its dials (0x10 0x27, answered by 2027).
     */
    suspend fun execute(){
        Ktx.runIo {
            DialScanState.count=0
            DialScanState.dials.clear()
            connection.sendRaw(byteArrayOf(0x10,0x27))
        }.tryAwait()
    }
}
