/*
 * Turns outgoing data into a BLE SendPackage. buildPacket frames the data with wrapFrame, splits
 * the frame into mtu-sized pieces and tags the package with uid as its channel. setMtu must first
 * be given a positive value, because with mtu 0 wrapFrame returns null and so does buildPacket.
 * Any exception while framing or splitting is logged and turned into null.
 */
package com.obdevex.aizo.connection

import com.obdevex.aizo.ble.ext.alog
import com.obdevex.aizo.ble.ext.alogB
import com.obdevex.aizo.ble.packet.SendPackage
import com.obdevex.aizo.codec.Crc16
import com.obdevex.aizo.ext.sequCopy
import com.obdevex.aizo.ext.split
import com.obdevex.aizo.ext.toByteBig
import com.obdevex.aizo.ext.toByteString
import com.obdevex.aizo.ext.toBytes
import com.obdevex.aizo.ext.toIntBig
import java.util.concurrent.ConcurrentHashMap

class PacketBuilder {

    /**魔数*/
    val magic = 2

    /**头部长度*/
    val header = 2

    /**标识类型 1 byte*/
    val typeFlag = 1

    /**版本号 1byte*/
    val version = 2

    /**
     * Converts two 0xFF bytes with toIntBig, computed once on first access.
     */
    val maxUnsigned16: Int by lazy {
        byteArrayOf(
            0xFF.toByte(),
            0xFF.toByte()
        )
            .toIntBig()
    }

    var mtu: Int = 0
        private set
    private var SEQU = ConcurrentHashMap<String, Int>()
    val maxRetry: Int = 3

    fun setMtu(max: Int) {
        // A negative size is stored as 0, which makes every later frame build return null.
        mtu = if (max < 0) 0 else max
    }

    var sequence = 0

    internal fun buildPacket(
        data: ByteArray,
        seq: Int,
        uid: Int,
        flag: Int,
        order: Int,
    ): SendPackage? {
        return runCatching {
            // Oversized data is only logged, not refused: with mtu 20, data over 12 bytes logs
            // this and still goes on to be framed.
            if (data.size > mtu - 2 - 2 - 2 - 2) {
                "BLE发送数据量超出最大MUT".alogB()
            }
            val sendPackets = runCatching {
                // Any failure here is logged and gives null, so no package is returned.
                data.wrapFrame(1, uid, seq, flag, order)?.split(mtu)
            }.onFailure { alog(it) }.getOrNull()
            sendPackets?.let {
                SendPackage(
                    bytes = it,
                    channel = uid,
                )
            }
        }.onFailure { alog(it) }.getOrNull()
    }


    /**封装帧*/
    private fun ByteArray?.wrapFrame(
        frameType: Int,
        seq: Int,
        uid: Int,
        flag: Int,
        order: Int
    ): ByteArray? {
        // A null receiver or an unset mtu yields no frame.
        if (this == null || mtu <= 0) return null
        //为帧开销预留 8 字节
        val body = mtu - 2 - 2 - 2 - 2
        return runCatching {
            // Empty data, or an mtu of 8 or less (no room for a body), yields null.
            if (this.isNotEmpty() && body > 0) {
                when (order) {
                    // Only this order value builds the full frame; any other order returns the
                    // data unframed and uncounted.
                    Int.MIN_VALUE -> {
                        // The header bytes are used only if these pieces convert to exactly 2
                        // bytes; otherwise no frame is made.
                        val frame = (magic.toByteString(2) +
                                (0).toByteString(2) +
                                header.toByteString(4) +
                                frameType.toByteString(2) +
                                flag.toByteString(1) +
                                uid.toByteString(2) +
                                (0).toByteString(3))
                            .toBytes()
                        //长度 + 帧头 + 序号 + 正文 + CRC
                        if (frame != null && frame.size == 2) {
                            val sequenceData = seq.toByteBig(2)
                            val crcData = Crc16.crc16(this)
                            // The length field counts only the body and its CRC, not the length,
                            // header or sequence bytes.
                            val wrapData = (this.size + crcData.size).toByteBig(2)
                            val ret = arrayOf(wrapData, frame, sequenceData, this, crcData)
                                .let { full ->
                                    val target =
                                        ByteArray(full.sumBy { it.size })
                                    full.sequCopy(target)
                                    target
                                }
                            ret
                        } else null
                    }
                    else -> {
                        this
                    }
                }
            } else
                null
        }.onFailure {
            alog(it)
        }.getOrNull()
    }
}
