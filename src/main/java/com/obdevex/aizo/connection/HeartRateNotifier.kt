/*
 * Captures one heart rate reading and, when invoked, passes its timestamp, bpm and flag to the
 * callback.
 */
package com.obdevex.aizo.connection

import com.obdevex.aizo.sdk.callback.AizoHeartRateCallback

class HeartRateNotifier(
    private val timestamp: Long,
    private val bpm: Int,
    private val flag: Boolean
) : (AizoHeartRateCallback) -> Unit {
    override fun invoke(callback: AizoHeartRateCallback) {
        callback.heartRate(timestamp, bpm, flag)
    }
}
