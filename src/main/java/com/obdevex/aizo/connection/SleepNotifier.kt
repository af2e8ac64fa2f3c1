/*
 * Holds a sleep summary and its detail records and, when invoked as a function, hands both to the
 * given sleep callback.
 */
package com.obdevex.aizo.connection

import com.obdevex.aizo.sdk.bean.SleepDetail
import com.obdevex.aizo.sdk.bean.SleepTotal
import com.obdevex.aizo.sdk.callback.AizoSleepCallback

class SleepNotifier(
    private val total: SleepTotal?,
    private val records: List<SleepDetail>
) : (AizoSleepCallback) -> Unit {
    /**
     * Total may be null; both pass through unchanged.
     */
    override fun invoke(callback: AizoSleepCallback) {
        callback.sleep(total, records)
    }
}
