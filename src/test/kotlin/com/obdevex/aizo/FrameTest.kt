/*
 * Checks PacketBuilder output byte for byte against fixed frames. It also covers the helpers
 * around it: Crc16, BlePkgByte's CRC check and payload, text splitting and hourly weather packing.
 * frame() fixes the MTU at 244 and returns the raw writes of one built packet.
 */
package com.obdevex.aizo

import com.obdevex.aizo.ble.packet.BlePkgByte
import com.obdevex.aizo.ble.packet.EncodingConfig
import com.obdevex.aizo.codec.Crc16
import com.obdevex.aizo.connection.PacketBuilder
import com.obdevex.aizo.ext.hexToBytes
import com.obdevex.aizo.ext.hourlyToBleListArray
import com.obdevex.aizo.ext.splitLength
import com.obdevex.aizo.ext.subStringByByte
import com.obdevex.aizo.ext.toHex
import com.obdevex.aizo.sdk.bean.WeatherHourly
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test

/** Frames of shared/notes/aizo.md section 5: LEN | HDR | SEQ | PAYLOAD | CRC16. */
class FrameTest {

    private val builder = PacketBuilder().apply { setMtu(244) }

    private fun frame(data: String, seq: Int, uid: Int) =
        builder.buildPacket(data.hexToBytes()!!, seq, uid, 0, Int.MIN_VALUE)!!.original

    @Test
    fun dataFramesCarryLengthHeaderSequenceAndCrc() {
        // as WatchConnection.sendPacket builds them: buildPacket(data, 0, seq, ack, format)
        assertEquals("00 0A 82 40 00 00 33 33 18 05 06 07 08 09 B0 80",
            frame("33 33 18 05 06 07 08 09", 0, 0).single().toHex())
        // The length field counts payload plus CRC: 8 + 2 = 0x0A above and 9 + 2 = 0x0B here. The
        // last two header bytes carry the third buildPacket argument, 0 and then 1.
        assertEquals("00 0B 82 40 00 01 38 38 02 18 05 06 07 08 09 73 72",
            frame("38 38 02 18 05 06 07 08 09", 0, 1).single().toHex())
    }

    @Test
    fun ackFrameOfTheWatchSequence() {
        // as WatchConnection.sendWithSeq builds it: buildPacket(status, version, seq, 0, MIN_VALUE)
        assertEquals("00 03 82 50 00 05 00 E1 F0", frame("00", builder.version, 5).single().toHex())
    }

    @Test
    fun longFrameIsCutIntoMtuWrites() {
        val chunks = builder.buildPacket(ByteArray(300) { it.toByte() }, 0, 2, 0, Int.MIN_VALUE)!!.original
        // 300 payload bytes give length 302 = 0x012E and a 308-byte frame (2 + 4 + 300 + 2), cut
        // into writes of 244 and 64.
        assertEquals(listOf(244, 64), chunks.map { it.size })
        assertEquals("01 2E 82 40 00 02 00 01", chunks[0].copyOfRange(0, 8).toHex())
    }

    @Test
    fun crcIsCcittFalse() {
        // 29 B1 is the standard check value of CRC-16/CCITT-FALSE over "123456789".
        assertEquals("29 B1", Crc16.crc16("123456789".toByteArray()).toHex())
    }

    @Test
    fun watchReplyPassesTheCrcCheckOnlyWhenIntact() {
        // 00 07 82 60 00 07 | 78 78 02 55 01 | 46 1A: the part after the 6-byte header
        val pkg = BlePkgByte(2, 0, 1, 2, 7).apply { byteMap.add("78 78 02 55 01 46 1A".hexToBytes()) }
        assertEquals(0, pkg.verifyPackage())
        assertArrayEquals("78 78 02 55 01".hexToBytes(), pkg.payload)
        val bad = BlePkgByte(2, 0, 1, 2, 7).apply { byteMap.add("78 78 02 55 02 46 1A".hexToBytes()) }
        // Changing one payload byte while keeping the CRC makes verifyPackage return 1.
        assertEquals(1, bad.verifyPackage())
    }

    @Test
    fun textIsCutWithoutOverrunOrGarbling() {
        // 11 characters cut into pieces of 8 leave a last piece of 3.
        assertEquals(listOf("10101010", "101"), "10101010101".splitLength(8))
        // GBK, 2 bytes a character: 3 bytes hold the first character only
        assertEquals("中", "中文".subStringByByte(EncodingConfig("GBK", 2), 3))
    }

    @Test
    fun hourlyWeatherGoesOutByHour() {
        val hours = listOf(WeatherHourly(hour = 9, code = 1), WeatherHourly(hour = 8, code = 2))
        // first frame: count 1, frame 1, then hour, code, 00 00 per hour
        assertEquals("01 01 08 02 00 00 09 01 00 00", hours.hourlyToBleListArray()[0].toHex())
    }
}
