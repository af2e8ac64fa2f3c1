/*
 * Sends queued SendPackages through one GATT characteristic, one chunk per write. processQueue
 * peeks the head package and writes its next chunk. When that package has no chunks left,
 * processQueue first finishes it with onResult(true). After an accepted write, busy blocks every
 * further write until something outside this class clears it and calls processQueue again.
 * finishCurrent reports to the head package's listener and then removes that package from the
 * queue.
 */
package com.obdevex.aizo.ble.packet

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import com.obdevex.aizo.ble.ext.alog
import com.obdevex.aizo.ble.ext.alogI
import java.util.concurrent.ConcurrentLinkedQueue

internal class GattWriter(

    private val gatt: BluetoothGatt,
    private val characteristic: BluetoothGattCharacteristic

) {
    var queue = ConcurrentLinkedQueue<SendPackage>()


    /**
     * Set from the writeCharacteristic result; while it is true, processQueue returns at once and
     * writeData refuses.
     */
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
     * Synchronized as a whole, so the app thread and the write-completion callback can't both pass
     * the busy check and write at once.
     */
    @Synchronized
    fun processQueue() {
        if (busy) {
            return
        }

        var sendByte = queue.peek() ?: return
        synchronized(this) {
            var packet = sendByte.peekBytes()
            // Only one finished package is skipped per call; if the next head also has no chunks,
            // nothing is written and a later call finishes it.
            if (packet == null) {
                finishCurrent(true)
                sendByte = queue.peek() ?: return
                packet = sendByte.peekBytes()
            }
            packet?.apply {
                busy = writeData(this)
                if (busy) {
                    // The chunk leaves pending only after GATT accepted the write; on failure it
                    // stays at the head, so the next call writes the same chunk.
                    sendByte.pending.poll()
                } else {
                    sendByte.callback?.onError(
                        7,
                        RuntimeException("BLE读写失败")
                    )
                }
            }
        }
    }

    fun writeData(data: ByteArray): Boolean {
        if (busy) {
            "1".alogI("writeCharacteristic")
            return false
        }

        return try {
            // A false return from setValue leaves busy untouched and reports failure.
            if (characteristic.setValue(data)) {
                busy = gatt.writeCharacteristic(characteristic)
                if (busy) {
                    System.currentTimeMillis()
                } else {
                    "4".alogI("writeCharacteristic")
                }
                busy
            } else {
                "2".alogI("writeCharacteristic")
                false
            }
        } catch (e: Throwable) {
            alog(e)
            busy = false
            "3".alogI("writeCharacteristic")
            false
        }
    }
}
