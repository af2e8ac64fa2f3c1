package com.obdevex.aizo.sdk.callback

interface AizoPressureCallback {
    /** Stress value at [time]; [realtime] is false for history slots. */
    fun pressure(time: Long, value: Int, realtime: Boolean)
}
