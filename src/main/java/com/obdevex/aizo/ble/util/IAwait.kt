package com.obdevex.aizo.ble.util

/**
 * A suspending task that runs each time it is awaited.
 */
interface IAwait<T> {
    suspend fun await(): T
}
