package com.obdevex.aizo.auth

/**
 *
 * @param mac 校验蓝牙MAC
 * @param password 校验时连接蓝牙所需的密码
 * @param cmd 设备命令
 * @param authStatus 鉴权认证状态码
 * @param deviceType 设备类型
 */
data class AuthBtResult(
    val mac: String,
    val password: String,
    val cmd: Byte,
    val authStatus: Int,
    val deviceType: Int
)
