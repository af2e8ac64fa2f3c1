package com.obdevex.aizo.ble.ext

import com.obdevex.aizo.ble.util.AizoLog

fun Throwable?.alog() = AizoLog.e(this)

@JvmName("alogThrowable")
fun alog(throwable: Throwable?) = AizoLog.e(throwable)

/**
 * Bluetooth data log; the tag, when given, goes before the value.
 */
fun Any?.alogB(tag: String = "") = AizoLog.b(if (tag.isEmpty()) "$this" else "$tag=$this")

fun Any?.alogI(tag: String = "") = AizoLog.i(if (tag.isEmpty()) "$this" else "$tag=$this")
