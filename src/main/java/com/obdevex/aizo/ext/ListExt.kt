/*
 * Concatenates a collection of byte arrays into one array, in iteration order. An empty
 * collection, or one holding only empty arrays, gives an empty array.
 */
package com.obdevex.aizo.ext

/**
 * byteArray转为 byte数据
 */
fun Collection<ByteArray>.appendToBytes(): ByteArray {
    var size = 0
    this.forEach {
        size += it.size
    }
    if (size > 0) {
        val byteArray = ByteArray(size)
        var index = 0
        this.forEach { byte ->
            System.arraycopy(byte, 0, byteArray, index, byte.size)
            index+=byte.size
        }
        return byteArray
    }
    return ByteArray(0)

}
