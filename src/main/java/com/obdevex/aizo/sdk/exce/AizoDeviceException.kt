package com.obdevex.aizo.sdk.exce

/**
 * 设备报错
 */
class AizoDeviceException constructor(msg: String = "") : Throwable(msg)
