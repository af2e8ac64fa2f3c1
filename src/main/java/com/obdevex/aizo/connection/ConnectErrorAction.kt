/*
 * Passes a connection error and its code to each connect callback in list order; one callback
 * throwing doesn't stop the rest.
 */
package com.obdevex.aizo.connection

class ConnectErrorAction(
    private val manager: WatchConnection,
    private val error: Throwable,
    private val code: Int
) : () -> Unit {
    override fun invoke() {
        var index = 0
        val size = manager.connectCallbacks.size
        while (index < size) {
            val readerIndex = index++
            manager.runCatching {
                this.connectCallbacks[readerIndex].connectError(error, code)
            }
        }
    }
}
