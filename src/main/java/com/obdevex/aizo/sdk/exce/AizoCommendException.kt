package com.obdevex.aizo.sdk.exce

/**
 * 命令回复错误
 */
class AizoCommendException constructor(msg: String = "", val state: Int = 0) : Throwable(msg)
