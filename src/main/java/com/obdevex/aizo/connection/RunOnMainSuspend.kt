package com.obdevex.aizo.connection

import com.obdevex.aizo.ble.util.IAwait
import com.obdevex.aizo.ble.util.Ktx

class RunOnMainSuspend(private val block: () -> Unit) {

    // Runs the block on the main thread and suspends until it has finished.
    suspend fun run() {
        Awaiter(
            Ktx.runMain {
                block()
            }
        ).await()
    }

    /**
     * Forwards await unchanged to the IAwait returned by Ktx.runMain.
     */
    class Awaiter(private val delegate: IAwait<Unit>) : IAwait<Unit> {
        override suspend fun await() {
            delegate.await()
        }
    }
}
