/*
 * Int extensions for zero-safe division, flag tests, and conversion to bytes, hex and binary text.
 * toByteArray and toByteBig write bytes big-endian, while toByteSmall writes them little-endian.
 * The Int toHex builds on toByteArray and the ByteArray toHex.
 */
package com.obdevex.aizo.ext

import kotlin.math.pow

/**
 * 整数参与除法, 避免除数为0导致异常
 */
infix fun Int.divApp(otherD: Double) = if (otherD == 0.toDouble()) 0.toDouble() else this / otherD

/**
 * 整数参与除法, 避免除数为0导致异常
 */
infix fun Int.divApp(otherF: Float) = if (otherF == 0.toFloat()) 0.toFloat() else this / otherF

/**
 * 整数参与除法, 避免除数为0导致异常
 */
infix fun Int.divApp(otherI: Int) = if (otherI == 0.toInt()) 0.toInt() else this / otherI

/**
 * 整数判断是否为目标值
 * 例：
 * isSmallTime = byteData[16].toInt().toBoolean(1)
 */
fun Int.toBoolean(target: Int = 1) = this == target


/**
 * 参数转为Byte数据
 * maxwidth = 1-4
 */
fun Int.toByteArray(maxwidth: Int = 1): ByteArray {
    // Writes big-endian and keeps only the low maxwidth bytes: 0x1234 with width 2 gives
    // [0x12,0x34], and with width 1 gives [0x34]. Widths above 4 give an empty array.
    return if (maxwidth <= 4) {
        val byteArray = ByteArray(maxwidth).also {
            for (i in 0 until maxwidth) {
                val offset = maxwidth - 1 - i
                it[i] = ((this shr (offset * 8)) and 0xff).toByte()
            }
        }
        byteArray
    } else {
        ByteArray(0)
    }
}

fun Int.toByteBig(length: Int = -1): ByteArray {
    val hexString = this.toString(16)
    var byteLen = length
    if (byteLen <= 0) {
        // The default byte count is the hex digit count rounded up to whole bytes, so 0x123 has 3
        // digits and gets 2 bytes. The count is then capped at 4.
        byteLen = hexString.length / 2 + hexString.length % 2
    }
    if (byteLen > 4) {
        byteLen = 4
    }
    return ByteArray(byteLen).also {
        for (i in 0 until byteLen) {
            val offset = byteLen - 1 - i
            it[i] = ((this shr (offset * 8)) and 0xff).toByte()
        }
    }
}

fun Int.toByteSmall(len: Int = -1): ByteArray {
    val hexString = this.toString(16)
    var byteLen = len
    val data = this.toLong()
    if (byteLen <= 0) {
        byteLen = hexString.length / 2 + hexString.length % 2
    }
    if (byteLen > 4) {
        byteLen = 4
    }
    return ByteArray(byteLen).also {
        for (i in 0 until byteLen) {
            // Masks byte i with 0xFF·256^i and then shifts it down, so 0x1234 becomes [0x34,0x12].
            var intSmall = (256.toDouble().pow(i.toDouble()).toLong() * 0xFF) and data
            it[i] = (intSmall shr i * 8).toByte()
        }
    }
}

/**
 * 转二进制数
 */
fun Int.toByteString(minLength: Int): String {
    //保证条目为8位：避免高位补0,出现负数
    var string = ((0xFF and this) + 0x100).toString(2).substring(1)

    //将以0为头的长度去掉
    //例："0100" =>  "100"
    if (string.startsWith("0")) {
        // Strips the leading zeros of the 8-digit form: 5 goes from 00000101 to 101, and 0 becomes
        // an empty string.
        val patternStr = "^0*"
        string = string.replace(patternStr.toRegex(), "")
    }
    //保证条目为设置的最小长度的位数：在前面补0
    if (string.length < minLength) {
        val insertZero = StringBuffer()
        // Prepends one 0 per missing digit, so 101 with minLength 4 gives 0101.
        for ((offIndex, _) in (string.length until minLength).withIndex()) {
            insertZero.append("0")
        }
        return insertZero.append(string).toString()
    }
    return string;
}


/**
 * Int转字节
 */
fun Int.toHex(maxlength: Int = 1): String {
    // 0x0A gives 0A, and 0x1234 with maxlength 2 gives 1234, with no spaces between bytes.
    val toByteArray = this.toByteArray(maxlength)
    return toByteArray.toHex(false)
}
/**
 * 参数转为16进制
 */
fun Int.toHexString() = Integer.toHexString(this)
