/*
 * Receives step counts as one StepInfo, which may be null.
 */
package com.obdevex.aizo.sdk.callback

import com.obdevex.aizo.sdk.bean.StepInfo

interface AizoStepCallback {
    fun step(stepInfo: StepInfo?)
}
