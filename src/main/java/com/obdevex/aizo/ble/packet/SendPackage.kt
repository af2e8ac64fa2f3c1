/*
 * Holds one request split into chunks: original keeps the full list, the writers poll pending as
 * each chunk is accepted, and callback receives the outcome.
 */
package com.obdevex.aizo.ble.packet

import com.obdevex.aizo.callback.BleRequestListener
import java.util.Queue
import java.util.concurrent.ConcurrentLinkedQueue

internal class SendPackage(bytes: List<ByteArray>, val channel: Int) {

    var original: MutableList<ByteArray> = ArrayList()
    var pending: Queue<ByteArray> = ConcurrentLinkedQueue()
    var callback: BleRequestListener? = null

    init {
        original.clear()
        original.addAll(bytes)
        pending.clear()
        pending.addAll(original)
    }

    fun peekBytes(): ByteArray? {
        return pending.peek()
    }
}
