package com.obdevex.aizo.ext

/**
 * 按长度分段: split(2, 1, 6) takes bytes 0..1, 2 and 3..8, as split(intArrayOf(2, 1, 6)).
 */
fun ByteArray?.split(vararg itemPosi: Int): MutableList<ByteArray> = this.split(itemPosi)
