/*
 * Holds one step summary, possibly null, and passes it to the given step callback when invoked.
 */
package com.obdevex.aizo.connection

import com.obdevex.aizo.sdk.bean.StepInfo
import com.obdevex.aizo.sdk.callback.AizoStepCallback

class StepNotifier(
    private val info: StepInfo?
) : (AizoStepCallback) -> Unit {
    override fun invoke(callback: AizoStepCallback) {
        callback.step(info)
    }
}
