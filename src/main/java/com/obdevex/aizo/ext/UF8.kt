package com.obdevex.aizo.ext

import com.obdevex.aizo.ble.packet.EncodingConfig

/**
 * 描述:utf-8的编码格式
 * 值 = 3,就是3个字节等于一个汉字,可以自定义修改
 */
data class UF8(override var name: String = "UTF-8", override var value: Int = 3) :
    EncodingConfig()
