/*
 * Receives a sport summary, which may be null, together with its list of detail records.
 */
package com.obdevex.aizo.sdk.callback

import com.obdevex.aizo.sdk.bean.SportDetail
import com.obdevex.aizo.sdk.bean.SportTotal

interface AizoSportDataCallback {
    fun sport(sportTotal: SportTotal?, sportDetails: List<SportDetail>)
}
