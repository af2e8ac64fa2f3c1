package com.obdevex.aizo.sdk.callback

interface AizoBloodOxygenCallback {
    /** SpO2 in percent at [time]; [realtime] is false for history slots. */
    fun bloodOxygen(time: Long, value: Int, realtime: Boolean)
}
