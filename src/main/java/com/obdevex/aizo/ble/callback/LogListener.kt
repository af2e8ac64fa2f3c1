package com.obdevex.aizo.ble.callback

/**
 * Receives each log line in place of logcat.
 */
interface LogListener {
    fun log(str: String)
}
