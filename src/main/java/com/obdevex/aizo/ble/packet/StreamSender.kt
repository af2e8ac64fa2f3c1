/*
 * Writes queued SendPackages to an OutputStream chunk by chunk. processQueue sends the head
 * package's next chunk through sendPackage and clears busy once the blocking write returns. It
 * then recurses until the queue is empty. A package whose chunks are all sent is finished with
 * onResult(true) when it next reaches the head, and a failed chunk drops its package with
 * onResult(false).
 */
package com.obdevex.aizo.ble.packet

import com.obdevex.aizo.ble.ext.alog
import java.io.OutputStream
import java.util.concurrent.ConcurrentLinkedQueue

internal class StreamSender(private val stream: OutputStream) {

    var queue = ConcurrentLinkedQueue<SendPackage>()


    var busy: Boolean = false

    fun finishCurrent(success: Boolean) {
        if (queue.size > 0) {
            val sendByte = queue.peek()
            sendByte?.apply {
                callback?.onResult(success)
            }
            queue.poll()
        }
    }

    /**
     * Recurses after every chunk until the queue is empty, one stack frame per chunk. Synchronized
     * as a whole, so two threads can't both pass the busy check and have one write refused.
     */
    @Synchronized
    fun processQueue() {
        if (busy) {
            return
        }

        val sendByte = queue.peek() ?: return
        val isWrite = try {
            sendPackage(sendByte)
        } catch (e: Throwable) {
            alog(e)
            false
        }
        // The stream write has already returned, so the next chunk may be written immediately.
        busy = false
        // This also runs when sendPackage found no chunk to write, so the package then at the
        // head, if any, is reported false.
        if (!isWrite) {
            finishCurrent(false)
        }
        processQueue()
    }

    @Synchronized
    fun sendPackage(sendPacket: SendPackage): Boolean {
        var wp: SendPackage? = sendPacket
        var packet = wp?.peekBytes()
        if (packet == null) {
            finishCurrent(true)
            // After the finished package is removed, the next head is tried in the same call.
            wp = queue.peek()
            packet = wp?.peekBytes()
        }
        if (packet != null) {
            val b = writeBytes(packet)
            wp?.apply {
                if (b) {
                    pending.poll()
                } else {
                    callback?.onError(
                        7,
                        RuntimeException("BLE读写失败")
                    )
                }
            }
            return b
        }
        return false
    }

    fun writeBytes(data: ByteArray): Boolean {
        if (busy) {
            return false
        }
        return try {
            // Busy is set before writing, so any write attempted while this one is in progress is
            // refused.
            busy = true
            stream.write(data)
            true
        } catch (e: Throwable) {
            alog(e)
            busy = false
            false
        }
    }
}
