package com.obdevex.aizo.connection

import com.obdevex.aizo.sdk.bean.CurrentDials
import java.util.Collections

/**
 * Dials reported by the watch during one scan ("2027" replies): [count] is the total the watch
 * announced, [dials] the records received so far.
 */
object DialScanState {
    @Volatile
    var count: Int = 0
    val dials: MutableList<CurrentDials> = Collections.synchronizedList(ArrayList())
}
