package com.obdevex.aizo.ble.base

/**
 * Holds version constants and file paths that stay empty until assigned.
 */
object BleConfig {
    const val VERSION_CODE = 100004
    const val VERSION_NAME = "1.0.4"

    var appFilePath:String=""
    var sdFilePath:String=""
    var logcatPath:String=""
}
