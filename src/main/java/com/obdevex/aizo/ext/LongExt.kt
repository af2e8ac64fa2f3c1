/*
 * Long counterparts of the Int byte converters, without the 4-byte cap, plus cleanDay, which
 * delegates to TimeUtil.
 */
package com.obdevex.aizo.ext

import com.obdevex.aizo.ble.util.TimeUtil
import kotlin.math.pow

fun Long.cleanDay() = TimeUtil.cleanDay(this)

fun Long.toByteBig(len: Int = -1): ByteArray {
    val hexString = this.toString(16)
    var byteLen = len
    if (byteLen <= 0) {
        // The default length is the hex digit count rounded up to whole bytes: 0x10203 has 5
        // digits, giving [0x01,0x02,0x03].
        byteLen = hexString.length / 2 + hexString.length % 2
    }
    val byteArray = ByteArray(byteLen)
    for (i in byteArray.indices) {
        val offset = byteArray.size - 1 - i
        byteArray[i] = ((this shr (offset * 8)) and 0xff).toByte()
    }
    return byteArray
}

fun Long.toByteSmall(len: Int = -1): ByteArray {
    val hexString = this.toString(16)
    var byteLen = len
    val data = this
    if (byteLen <= 0) {
        byteLen = hexString.length / 2 + hexString.length % 2
    }
    val byteArray = ByteArray(byteLen)
    for (i in byteArray.indices) {
        // Isolates byte i with a 0xFF·256^i mask and shifts it to the bottom, so bytes come out
        // least significant first.
        var offset = (256.toDouble().pow(i).toLong() * 0xFF) and data
        offset = offset shr (i * 8)
        byteArray[i] = offset.toByte()
    }
    return byteArray
}
