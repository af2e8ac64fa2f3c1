package com.obdevex.aizo.callback

/**
 * Result of one request: the reply payload, or an error state (1 bad data or no writer,
 * 2 exception, 4 not connected, 5 bad or empty payload, 7 write failed, 8 main thread).
 */
interface BleByteCallback {
    fun onError(state: Int, thr: Throwable?)
    fun onBytes(bytes: ByteArray)
}
