package com.obdevex.aizo.connection

import com.obdevex.aizo.sdk.bean.CurrentDials
import com.obdevex.aizo.util.timer.Interval
import kotlin.jvm.internal.Ref

/** Once all expected dials have been collected, stops [timer] and fires [callback] a single time. */
class CompletionWatcher(
    private val fired: Ref.BooleanRef,
    private val timer: Interval,
    private val callback: (MutableList<CurrentDials>) -> Unit,
) : (Long) -> Unit {
    override fun invoke(p1: Long) {
        val doneCount: Int = DialScanState.count
        val totalDials: Int = DialScanState.dials.size
        // Waits until at least one dial is counted and the count equals the list size. Once fired,
        // later ticks return here.
        if (doneCount == 0 || doneCount != totalDials || fired.element) return
        // The flag is set before stopping the timer, so any tick still running returns early.
        fired.element = true
        timer.stop(false)
        callback(DialScanState.dials)
    }
}
