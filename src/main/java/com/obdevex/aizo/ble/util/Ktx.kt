package com.obdevex.aizo.ble.util

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object Ktx {
    /**
     * Runs [block] on the IO dispatcher when awaited; nothing runs before that.
     */
    fun <T> runIo(block: suspend CoroutineScope.() -> T): IAwait<T> = object : IAwait<T> {
        override suspend fun await(): T = withContext(Dispatchers.IO, block)
    }

    /**
     * Runs [block] on the main thread when awaited.
     */
    fun <T> runMain(block: suspend CoroutineScope.() -> T): IAwait<T> = object : IAwait<T> {
        override suspend fun await(): T = withContext(Dispatchers.Main, block)
    }
}
