/*
 * Holds a byte size, a fileHexType value and a list of byte chunks.
 */
package com.obdevex.aizo.dial

data class DialFileByte(
    val byteSize: Int,
    val fileHexType: Int,
    val byteList: List<ByteArray>
)
