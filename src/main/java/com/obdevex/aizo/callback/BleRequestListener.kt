package com.obdevex.aizo.callback

import com.obdevex.aizo.ble.packet.BlePkgByte

/**
 * Events of one queued package: its reply frame, an error, or the end of its write.
 */
internal interface BleRequestListener {
    fun onPacket(pkg: BlePkgByte)
    fun onError(state: Int, thr: Throwable?)
    fun onResult(success: Boolean)
}
