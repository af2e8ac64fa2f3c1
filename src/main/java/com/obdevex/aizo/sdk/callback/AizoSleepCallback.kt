/*
 * Receives a sleep summary, which may be null, together with its list of detail records.
 */
package com.obdevex.aizo.sdk.callback

import com.obdevex.aizo.sdk.bean.SleepDetail
import com.obdevex.aizo.sdk.bean.SleepTotal

interface AizoSleepCallback {
    fun sleep(sleepTotal: SleepTotal?, sleepDetails: List<SleepDetail>)
}
