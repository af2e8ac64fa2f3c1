/*
 * Captures one blood oxygen reading and, when invoked, passes its timestamp, value and flag to the
 * given callback.
 */
package com.obdevex.aizo.connection

import com.obdevex.aizo.sdk.callback.AizoBloodOxygenCallback

class BloodOxygenNotifier(
    private val timestamp: Long,
    private val value: Int,
    private val flag: Boolean
) : (AizoBloodOxygenCallback) -> Unit {
    override fun invoke(callback: AizoBloodOxygenCallback) {
        callback.bloodOxygen(timestamp, value, flag)
    }
}
