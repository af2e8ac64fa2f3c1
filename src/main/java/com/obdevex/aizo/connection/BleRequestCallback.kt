/*
 * Turns request listener events into byte callback calls: a packet with parse mode 1 and a
 * non-empty payload goes to onBytes, while other packets and failed results are reported through
 * onError.
 */
package com.obdevex.aizo.connection

import com.obdevex.aizo.ble.ext.alogB
import com.obdevex.aizo.callback.BleByteCallback
import com.obdevex.aizo.callback.BleRequestListener
import com.obdevex.aizo.ble.packet.BlePkgByte

internal class BleRequestCallback(
    private val callback: BleByteCallback?
) : BleRequestListener {

    override fun onPacket(pkg: BlePkgByte) {
        val packet: Any = pkg
        val invalid = (packet is List<*> && packet.isEmpty()) || pkg.parseMode != 1
        if (invalid) {
            // State 5 reports an invalid packet; it is logged even when there is no callback.
            onError(5, null)
        } else if (callback != null) {
            val payload = pkg.payload
            val payloadValue: Any? = payload
            val empty = payloadValue == null || (payloadValue is ByteArray && payloadValue.isEmpty())
            if (empty) {
                // State 5 is also used for a null or empty payload.
                onError(5, null)
            } else {
                callback.onBytes(payload!!)
            }
        }
    }

    override fun onError(state: Int, thr: Throwable?) {
        "OnBleRequrestCallback.onError.state".alogB()
        callback?.onError(state, thr)
    }

    override fun onResult(success: Boolean) {
        if (!success) {
            // Only a failed result is reported, as state 7; a success leaves delivery to onPacket.
            callback?.onError(7, null)
        }
    }
}
