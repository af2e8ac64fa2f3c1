/*
 * Captures one pressure reading and, when invoked, passes its timestamp, value and flag to the
 * callback.
 */
package com.obdevex.aizo.connection

import com.obdevex.aizo.sdk.callback.AizoPressureCallback

class PressureNotifier(
    private val timestamp: Long,
    private val value: Int,
    private val flag: Boolean
) : (AizoPressureCallback) -> Unit {
    override fun invoke(callback: AizoPressureCallback) {
        callback.pressure(timestamp, value, flag)
    }
}
