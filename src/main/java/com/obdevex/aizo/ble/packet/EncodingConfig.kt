package com.obdevex.aizo.ble.packet

/**
 * Open holder; defaults pair charset name "UTF-8" with value 0x03.
 */
open class EncodingConfig(
    open var name: String = "UTF-8",
    open var value: Int = 0x03
)
