package com.obdevex.aizo.ble.packet

/**
 * Open holder; defaults pair charset name "UTF-8" with value 0x03.
 * [value] is the byte length of one multibyte character: 3 for a Chinese character in UTF-8.
 */
open class EncodingConfig(
    var name: String = "UTF-8",
    var value: Int = 0x03
)
