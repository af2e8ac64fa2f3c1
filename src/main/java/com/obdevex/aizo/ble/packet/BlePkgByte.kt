/*
 * Checks a package made of received chunks and extracts its payload. verifyPackage joins the
 * chunks of byteMap in list order, treats the last two bytes as the CRC16 of everything before
 * them, and stores that front part in payload. It returns 0 on success, 3 for an empty chunk or a
 * bad split, 1 for a CRC mismatch and -1 for any exception or an unsupported charset.
 */
package com.obdevex.aizo.ble.packet

import com.obdevex.aizo.ble.ext.alog
import com.obdevex.aizo.ble.ext.alogB
import com.obdevex.aizo.codec.Crc16
import com.obdevex.aizo.connection.BtPackageConfig
import com.obdevex.aizo.ext.split
import java.io.UnsupportedEncodingException
import java.util.ArrayList
import java.util.Collections

internal data class BlePkgByte(
    var send: Int,
    var to: Int,
    var ack: Int,
    var bleVersion: Int,
    var pkgLength: Int
) {

    var result: Int = -1
    var parseMode = 0
    var payload: ByteArray? = null
    val byteMap = Collections.synchronizedList<ByteArray>(ArrayList<ByteArray>())

    fun verifyPackage(): Int {

        try {
            // The return inside fold exits verifyPackage with 3 at the first empty chunk. For
            // example, chunks of 5 and 4 bytes give 9, so the split asks for pieces of 7 and 2.
            val totalLength = byteMap.fold(0) { acc, buffer ->
                if (buffer.isNotEmpty()) acc + buffer.size else return 3
            }
            val payloadBytes = ByteArray(totalLength)
            var pos = 0

            byteMap.forEach {
                if (it.isNotEmpty()) {
                    System.arraycopy(it, 0, payloadBytes, pos, it.size)
                    pos += it.size
                }
            }

            with(payloadBytes.split(intArrayOf(totalLength - 2, 2))) {
                if (this.size != 2) return 3

                val payloadArray = this[0]
                val crcArray = this[1]

                //验证crc16
                if (!crcArray.contentEquals(Crc16.crc16(payloadArray))) {
                    "验证crc16验证失败".alogB()
                    return 1
                }

                // Payload is assigned before the charset check, so it stays set even when -1 is
                // returned below.
                payload = payloadArray
                if (parseMode == 0) {
                    try {
                        // The decoded string is discarded; this only tests that
                        // BtPackageConfig.CHAR_SET can decode the payload.
                        String(payload!!, BtPackageConfig.CHAR_SET)
                    } catch (e: UnsupportedEncodingException) {
                        alog(e)
                        return -1
                    }
                }
            }
        } catch (e: Throwable) {
            alog(e)
            return -1
        }
        return 0
    }

}
