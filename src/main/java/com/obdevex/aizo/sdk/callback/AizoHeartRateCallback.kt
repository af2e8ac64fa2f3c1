package com.obdevex.aizo.sdk.callback

interface AizoHeartRateCallback {
    /** Beats per minute at [time]; [realtime] is false for history slots. */
    fun heartRate(time: Long, value: Int, realtime: Boolean)
}
