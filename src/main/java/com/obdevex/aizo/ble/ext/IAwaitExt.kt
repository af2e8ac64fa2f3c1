package com.obdevex.aizo.ble.ext

import com.obdevex.aizo.ble.util.IAwait
import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Waits [time] ms before each await of this awaitable starts.
 */
fun <T> IAwait<T>.startDelay(time: Long): IAwait<T> = object : IAwait<T> {
    override suspend fun await(): T {
        delay(time)
        return this@startDelay.await()
    }
}

/**
 * Awaits and gives null on any failure, after logging it.
 */
suspend fun <T> IAwait<T>.tryAwait(): T? {
    return try {
        await()
    } catch (e: Throwable) {
        alog(e)
        null
    }
}

/**
 * Awaits [callback] up to [retry] times until [test] holds; each try is limited to [timeOut] ms
 * (0 means no limit). Gives the last result, or null.
 */
suspend fun <T> tryRepeatT(callback: IAwait<T>, retry: Int, timeOut: Long, test: (T) -> Boolean): T? {
    var result: T? = null
    for (i in 0 until retry) {
        result = if (timeOut > 0) withTimeoutOrNull(timeOut) { callback.tryAwait() } else callback.tryAwait()
        if (result != null && test(result)) {
            return result
        }
    }
    return result
}
