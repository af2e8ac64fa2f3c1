/*
 * Joins byte arrays end to end into one new array, keeping the given order.
 */
package com.obdevex.aizo.codec

/**
 * 字节组装
 */
internal object ByteConcat {

    /**
     * 拼接字节数组
     *
     * @param first 首个数组
     * @param rest 其余数组
     */
    fun concat(first: ByteArray, vararg rest: ByteArray): ByteArray {
        var len = 0
        len += first.size
        for (b in rest) len += b.size

        // copy together
        val retByte = first.copyOf(len)
        var offset = 0
        offset += first.size
        for (b in rest) {
            System.arraycopy(b, 0, retByte, offset, b.size)
            offset += b.size
        }

        return retByte
    }
}
