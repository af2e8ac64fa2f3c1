package com.obdevex.aizo.connection

import com.obdevex.aizo.sdk.bean.SleepTotal
import com.obdevex.aizo.sdk.callback.AizoSleepCallback

class SleepNotifier(
    private val total: SleepTotal?,
    private val records: List<Map<String, Any>?>
) : (AizoSleepCallback) -> Unit {
    /**
     * Total may be null and records may hold null maps; both pass through unchanged.
     */
    override fun invoke(callback: AizoSleepCallback) {
        callback.sleep(total, records)
    }
}
