package com.obdevex.aizo.command

import com.obdevex.aizo.ble.ext.alog
import com.obdevex.aizo.ble.util.IAwait
import kotlinx.coroutines.CancellationException

/**
 * Logs any failure from the wrapped await and lets await() return normally; a cancellation of the
 * calling coroutine goes on up.
 */
class AwaitWrapper(private val awaitable: IAwait<Unit>): IAwait<Unit> {
    override suspend fun await() {
        try {
            return awaitable.await()
        } catch (e: Throwable) {
            if (e is CancellationException) throw e
            alog(e)
        }
    }
}
