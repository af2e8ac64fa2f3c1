package com.obdevex.aizo.connection

import com.obdevex.aizo.sdk.bean.SportTotal
import com.obdevex.aizo.sdk.callback.AizoSportDataCallback

class SportNotifier(
    private val total: SportTotal?,
    private val records: List<Map<String, Any>?>
) : (AizoSportDataCallback) -> Unit {
    /**
     * Total may be null and records may hold null maps; both pass through unchanged.
     */
    override fun invoke(callback: AizoSportDataCallback) {
        callback.sport(total, records)
    }
}
