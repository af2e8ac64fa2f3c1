package com.obdevex.aizo.command

import com.obdevex.aizo.ble.ext.alog
import com.obdevex.aizo.ble.util.IAwait

/**
 * Logs any failure from the wrapped await and lets await() return normally.
 */
class AwaitWrapper(private val awaitable: IAwait<Unit>): IAwait<Unit> {
    override suspend fun await() {
        try {
            return awaitable.await()
        } catch (e: Throwable) {
            alog(e)
        }
    }
}
