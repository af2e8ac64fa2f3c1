/*
 * Holds a sport summary and its detail records and, when invoked as a function, hands both to the
 * given sport data callback.
 */
package com.obdevex.aizo.connection

import com.obdevex.aizo.sdk.bean.SportDetail
import com.obdevex.aizo.sdk.bean.SportTotal
import com.obdevex.aizo.sdk.callback.AizoSportDataCallback

class SportNotifier(
    private val total: SportTotal?,
    private val records: List<SportDetail>
) : (AizoSportDataCallback) -> Unit {
    /**
     * Total may be null; both pass through unchanged.
     */
    override fun invoke(callback: AizoSportDataCallback) {
        callback.sport(total, records)
    }
}
