/*
 * Computes a 16-bit checksum over a byte array and returns it as two bytes, high byte first.
 */
package com.obdevex.aizo.codec

object Crc16 {
    /**
     * 校验字节数组crc16数据
     *
     * @param bytes 需要计算CRC16的字节数组
     * @return 转换成大端序后的CRC16校验码
     */
    fun crc16(bytes: ByteArray): ByteArray {
        val len = bytes.size
        var i = 0
        var crc = 0xFFFF
        // Starts from 0xFFFF and folds in one byte per step with shifts and xors, masking back to
        // 16 bits; empty input returns FF FF.
        while (i < len) {
            crc = (crc shr 8 or (crc shl 8)) and 0xffff
            crc = crc xor (bytes[i].toInt() and 0xFF)
            crc = crc xor ((crc and 0xff) shr 4)
            crc = crc xor (crc shl 12) and 0xffff
            crc = crc xor (crc and 0xff shl 5) and 0xffff
            i++
        }
        crc = crc and 0xffff
        val result = ByteArray(2)
        result[0] = ((0xFF00 and crc shr 8).toByte())
        result[1] = (crc and 0xFF).toByte()
        return result
    }
}
