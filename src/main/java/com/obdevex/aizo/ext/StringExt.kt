/*
 * Extension functions for turning strings into bytes and back. Binary-digit strings are padded to
 * byte boundaries and parsed in base 2. Space-separated hex tokens become one byte each. Text is
 * cut to a byte budget in a configured charset before it is encoded. splitLength and splitArray
 * chunk a string for toBytes, and subStringByByte feeds toByteArraryByByte. The number parsers
 * fall back to a default on any failure.
 */
package com.obdevex.aizo.ext

import com.obdevex.aizo.ble.packet.EncodingConfig
import java.nio.charset.Charset

fun String?.binaryToByte(): Byte {
    if (this.isNullOrEmpty()) return 0
    // Only 4- or 8-digit strings are parsed; any other length yields 0.
    if (this.length != 4 && this.length != 8) return 0
    return Integer.parseInt(this, 2).toByte()
}

fun String.binaryToBytes(): ByteArray {
    var newStr = this
    if (newStr.length % 8 > 0) {
        //统一对齐8位，补0
        val appendLength = (8 - (newStr.length % 8))
        var strs = ""
        for (index in 0 until appendLength) {
            strs = "${strs}0"
        }
        newStr = "${strs}${newStr}"
    }
    //每8位2进制转成1个字节
    val byteSize = newStr.length / 8
    val byteArray = ByteArray(byteSize)
    for (index in 0 until byteSize) {
        val subStr = newStr.substring(index * 8, (index + 1) * 8)
        val regex = if (subStr.length < 8) {
            String.format("%8s", subStr).replace(" ", "0")
        } else {
            subStr
        }
        // "11111111" parses to 255, and toByte wraps it to -1.
        byteArray[index] = (Integer.parseInt(regex, 2) and 0xFF).toByte()
    }
    return byteArray
}

fun String.binaryToInt(): Int {
    return Integer.parseInt(this, 2)
}

private fun decode(unicode: String): Char = unicode.toInt(16).toChar()

/**
 * 16进制转化成字节
 */
fun String.hexToByte(): Byte {
    return Integer.parseInt(this, 16).toByte()
}

fun String.hexToBytes(): ByteArray? {
    // Each single-space token becomes one byte: "0A FF" gives [10, -1], since values above 7F wrap
    // when converted.
    val str = this.split(" ").toTypedArray()
    if (str.isEmpty()) return null
    val bytes = ByteArray(str.size)
    for (i in str.indices) {
        bytes[i] = str[i].hexToByte()
    }
    return bytes
}

//切割
fun String.splitArray(length: Int, size: Int): MutableList<String> {
    val list = mutableListOf<String>()
    for (i in 0 until size) {
        // minOf lets the last chunk be shorter: "abcdefghij" with length 4 and size 3 gives
        // "abcd", "efgh", "ij".
        val data = this.substring(i * length, minOf(length * (i + 1), this.length))
        list.add(data)
    }
    return list
}

//切割
fun String.splitLength(length: Int): MutableList<String> {
    // Rounds up so a trailing partial chunk is kept: 10 chars in chunks of 4 gives size 3.
    val size = if (this.length % length == 0) {
        this.length / length
    } else {
        this.length / length + 1
    }
    return splitArray(length, size)
}

/**
 * Truncates so the bytes in charset fit within maxByte without splitting a multibyte character. A
 * string shorter than maxByte bytes is returned unchanged.
 */
fun String?.subStringByByte(
    charset: EncodingConfig = EncodingConfig(),
    maxByte: Int
): String {
    if (this.isNullOrBlank()) return ""
    //将字符串转化为byte数组
    val safeCharset = Charset.forName(charset.name)
    val strByte = this.toByteArray(safeCharset)
    // Only a byte count strictly below maxByte returns early; an equal count still goes through
    // the trimming below.
    if (strByte.size < maxByte) return this
    //对数组进行解析
    var charMode = maxByte - 1
    var charLength = 0
    // Counts the run of bytes with the high bit set (negative as a signed Byte) that ends at index
    // maxByte-1.
    while (charMode >= 0) {
        //小于0说明是多字节字符的一部分
        if (strByte[charMode] < 0) {
            charLength++
            charMode--
            continue
        }
        break
    }
    // Drops charLength modulo charset.value bytes from the cut: with value 3 and 4 such bytes,
    // unixLength is 1, so decoding stops at maxByte-1.
    val unixLength = charLength % charset.value
    val strSegment = if (unixLength == 0) {
        String(strByte, 0, maxByte, safeCharset)
    } else {
        String(strByte, 0, maxByte - unixLength, safeCharset)
    }
    return strSegment
}

fun String.toByte(): Byte {
    if (this.isEmpty()) return 0
    if (this.length != 4 && this.length != 8) return 0
    return Integer.parseInt(this, 2).toByte()
}

fun String?.toByteArraryByByte(
    charset: EncodingConfig = EncodingConfig(),
    maxByte: Int
): ByteArray {
    // The truncated text is encoded again with the same charset.
    val data = this.subStringByByte(charset, maxByte)
    val safeCharset = Charset.forName(charset.name)
    return data.toByteArray(safeCharset)
}

fun String.toBytes(): ByteArray {
    val list = this.splitLength(8)
    val bytes = ByteArray(list.size)
    for (index in list.indices) {
        var value = list[index]
        // Chunks under 4 digits are right-padded to 4 and chunks of 5 to 7 digits to 8, so "101"
        // becomes "1010" (10) and "10111" becomes "10111000", both parsed by toByte above.
        if (value.length < 4) {
            val resetLength = 4 - value.length
            for (i in 0 until resetLength) {
                value = "${value}0"
            }
        } else if (value.length < 8 && value.length != 4) {
            val resetLength = 8 - value.length
            for (i in 0 until resetLength) {
                value = "${value}0"
            }
        }
        bytes[index] = value.toByte()
    }
    return bytes
}

fun String.toBytesLength(maxLength: Int = 0): ByteArray {
    // toByteArray() with no argument encodes as UTF-8 before the ByteArray overload is applied.
    return this.toByteArray().toBytesLength(maxLength)
}

fun String?.toFloatDefault(default: Float = 0F): Float {
    try {
        // A null receiver and any parse exception both return default.
        return this?.toFloat() ?: default
    } catch (ex: Throwable) {
        return default
    }
}

fun String?.toIntDefault(default: Int = 0): Int {
    try {
        return this?.toInt() ?: default
    } catch (ex: Throwable) {
        return default
    }
}

/**
 * 格式化MAC地址
 */
fun String?.toMac(): String {
    if (this.isNullOrBlank()) return ""
    // Only the first 12 characters are used: "a1b2c3d4e5f6" becomes "A1:B2:C3:D4:E5:F6".
    if (this.length < 12) return ""
    val builder = StringBuilder()
    for (index in 0 until 6) {
        builder.append(this.subSequence(index * 2, (index + 1) * 2))
        if (index != 5) {
            builder.append(":")
        }
    }
    return builder.toString().uppercase()
}

fun String.unicodeDecode(): String = this.split("\\u").filterNot { it.isBlank() }
    .map(::decode)
    .toCharArray()
    .let(::String)

/**
 * Each char code goes through toByteBig(2), and the pieces are joined by appendToBytes.
 */
fun String.unicodeEncode(): ByteArray = this.toCharArray().map {
    it.toInt().toByteBig(2)
}.appendToBytes()
