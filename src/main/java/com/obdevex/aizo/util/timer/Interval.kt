package com.obdevex.aizo.util.timer

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import java.util.concurrent.TimeUnit

/**
 * Counts from [start] to [end], one tick each [period] of [unit] after [initialDelay]; every tick
 * goes to the subscribe blocks with the count, and reaching [end] calls the finish blocks.
 */
class Interval(
    private val end: Long,
    private val period: Long,
    private val unit: TimeUnit,
    private val start: Long = 0,
    private val initialDelay: Long = 0
) {
    private val subscribers = ArrayList<(Long) -> Unit>()
    private val finishers = ArrayList<(Long) -> Unit>()
    private var count = start
    private var job: Job? = null

    fun subscribe(block: (Long) -> Unit): Interval {
        subscribers.add(block)
        return this
    }

    fun finish(block: (Long) -> Unit): Interval {
        finishers.add(block)
        return this
    }

    fun start(): Interval {
        count = start
        job = CoroutineScope(Dispatchers.Default).launch {
            delay(unit.toMillis(initialDelay))
            while (isActive) {
                subscribers.forEach { it(count) }
                if (count >= end) break
                count++
                delay(unit.toMillis(period))
            }
            if (isActive) {
                finishers.forEach { it(count) }
            }
        }
        return this
    }

    /**
     * Stops the ticks; the finish blocks run only when [finish] is true.
     */
    fun stop(finish: Boolean) {
        job?.cancel()
        if (finish) {
            finishers.forEach { it(count) }
        }
    }
}
