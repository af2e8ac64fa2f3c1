package com.obdevex.aizo.ext

import com.obdevex.aizo.ble.ext.alog
import java.util.Locale

/**
 * 小端转大端
 */
fun ByteArray.pixelSmall(): ByteArray? {
    // The size is rounded down to even, so an odd trailing byte is dropped, and each pair is
    // swapped: [1,2,3,4,5] gives [2,1,4,3].
    val data = ByteArray(this.size / 2 * 2)
    for (index in 0 until this.size / 2) {
        data[index * 2] = this[index * 2 + 1]
        data[index * 2 + 1] = this[index * 2]
    }
    return data
}

fun Array<ByteArray>.sequCopy(target: ByteArray) {
    // Write offset into target. Arrays are laid end to end from position 0, so target must hold
    // the sum of all sizes or arraycopy throws.
    var index = 0
    for (byteArray in this) {
        if (byteArray.isNotEmpty()) {
            System.arraycopy(byteArray, 0, target, index, byteArray.size)
            index += byteArray.size
        }
    }
}

/**
 * 按长度分段
 */
fun ByteArray.split(itemMaxLength: Int): MutableList<ByteArray> {
    val itemDatas = mutableListOf<ByteArray>()
    try {
        val size = this.size
        // Ceiling of size over itemMaxLength: 10 bytes with a maximum of 4 gives 3 pieces.
        val itemSize = size / itemMaxLength + if (0 < size % itemMaxLength) 1 else 0
        var seqIndex = 0
        for (index in 0 until itemSize) {
            var itemLen = itemMaxLength
            // Only the last piece takes the remainder, 10 % 4 = 2 here. A zero remainder means the
            // data divides evenly, so the last piece is full length.
            if (index == itemSize - 1) {
                itemLen = size % itemMaxLength
                if (itemLen == 0) {
                    itemLen = itemMaxLength
                }
            }
            if (itemLen > 0) {
                val itemData = ByteArray(itemLen)
                System.arraycopy(this, seqIndex, itemData, 0, itemLen)
                seqIndex += itemLen
                itemDatas.add(itemData)
            }
        }
    } catch (throwable: Throwable) {
        // A zero itemMaxLength throws on the division and ends up here, so the caller gets an
        // empty list rather than partial pieces.
        alog(throwable)
        itemDatas.clear()
    }
    return itemDatas
}

/**
 * 按长度分段
 */
fun ByteArray?.split(itemPosi: IntArray): MutableList<ByteArray> {
    val itemDatas = mutableListOf<ByteArray>()
    this?.let {
        var seqIndex = 0
        // Entries are piece lengths, not offsets: [2,3] on 6 bytes gives bytes 0-1 and 2-4 and
        // leaves out the last byte. Non-positive entries are skipped, and lengths that run past
        // the end make arraycopy throw.
        for (index in itemPosi) {
            if (index > 0) {
                val itemData = ByteArray(index)
                System.arraycopy(this, seqIndex, itemData, 0, index)
                seqIndex += index
                itemDatas.add(itemData)
            }
        }
    }
    return itemDatas
}

fun Byte.toBinaryString(): String {
    val hexString = Integer.toBinaryString(this.toInt() and 0xFF)
    // %8s left-pads with spaces, which are then turned into zeros, so 5 becomes 00000101.
    return String.format("%8s", hexString).replace(" ", "0")
}

fun ByteArray.toBinaryString(): String {
    val buffer = StringBuffer()
    for (byte in this) {
        buffer.append(byte.toBinaryString())
    }
    return buffer.toString()
}

/**
 * 调整为指定长度的byte数据
 */
fun ByteArray.toBytesLength(maxLength: Int = 0): ByteArray {
    if (maxLength > 0) {
        // A shorter target keeps the leading bytes, so [1,2,3] resized to 2 gives [1,2]. Inside
        // apply, this.size is the new array's size.
        val data = if (maxLength <= this.size) {
            ByteArray(maxLength).apply {
                System.arraycopy(this@toBytesLength, 0, this, 0, this.size)
            }
        } else {
            ByteArray(maxLength).apply {
                // A longer target right-aligns the data with zero padding in front, so [1,2]
                // resized to 4 gives [0,0,1,2].
                System.arraycopy(this@toBytesLength, 0, this, this.size - this@toBytesLength.size, this@toBytesLength.size)
            }
        }
        return data
    }
    // A maxLength of zero or less returns the receiver itself.
    return this
}

/**
 *扩展数据： 转HexString
 */
fun ByteArray.toHex(isAddNone: Boolean = true): String {
    val builder = StringBuilder()
    for (index in 0 until this.size) {
        // isAddNone puts a space between bytes, so [0x0A,0xFF] gives 0A FF, or 0AFF when isAddNone
        // is false.
        if (index != 0 && isAddNone) {
            builder.append(" ")
        }
        var temp = Integer.toHexString(this[index].toInt() and 0xFF)
        if (temp.length == 1) {//1得到一位的进行补0操作
            temp = "0$temp"
        }
        builder.append(temp.uppercase(Locale.getDefault()))
    }
    return builder.toString()
}

/**
 *扩展数据： byte数据转Int (大端）
 */
fun ByteArray.toIntBig(): Int {
    var v = 0
    for (index in 0 until this.size) {
        // The first byte is most significant, so [0x01,0x02] gives 0x0102 = 258.
        v += (this[index].toInt() and 0xff) shl (8 * (this.size - 1 - index))
    }
    return v
}

/**
 *扩展数据： byte数据转Int (小端）
 */
fun ByteArray.toIntSmall(): Int {
    var v = 0
    for (index in 0 until this.size) {
        // The first byte is least significant, so [0x01,0x02] gives 0x0201 = 513.
        v += (this[index].toInt() and 0xff) shl (8 * (index))
    }
    return v
}

/**
 * 尝试解析数据
 */
fun <T> ByteArray?.tryParse(parse: (data: ByteArray) -> T): T? {
    // A null receiver yields null. Any Throwable from parse is swallowed, so a failed parse also
    // yields null.
    try {
        return if (this != null) parse(this) else null
    } catch (throwable: Throwable) {
    }
    return null
}

fun ByteArray.unicodeDecodeBig(): String {
    val builder = StringBuffer()
    // Reads the data in 2-byte units; an odd trailing byte is ignored.
    for (index in 0 until this.size / 2) {
        val itemBytes = ByteArray(2).also {
            System.arraycopy(this, index * 2, it, 0, 2)
        }
        val itemValue = itemBytes.toIntBig()
        val itemString = itemValue.toHexString()
        when {
            itemString == "0" || itemString == "00" -> {
                // 跳过0值
            }
            else -> {
                builder.append("\\u" + itemValue.toHexString())
            }
        }
    }
    val str = builder.toString().unicodeDecode()
    return str
}

fun ByteArray.unicodeDecodeSmall(): String {
    val builder = StringBuffer()
    for (index in 0 until this.size / 2) {
        val itemBytes = ByteArray(2).also {
            System.arraycopy(this, index * 2, it, 0, 2)
        }
        val itemValue = itemBytes.toIntSmall()
        val itemString = itemValue.toHexString()
        when {
            itemString == "0" || itemString == "00" -> {
                // 跳过0值
            }
            else -> {
                builder.append("\\u" + itemValue.toHexString())
            }
        }
    }
    val str = builder.toString().unicodeDecode()
    return str
}
