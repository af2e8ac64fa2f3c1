/*
 * Asks the first SequenceCommand among the connection's command handlers for heart rate; does
 * nothing if none is registered.
 */
package com.obdevex.aizo.connection

import com.obdevex.aizo.command.SequenceCommand

class ReadHeartRateCall(private val manager: WatchConnection) {
    suspend fun execute() {
        manager.commandHandlers.firstOrNull { it is SequenceCommand }
            ?.let {
                it as SequenceCommand
            }
            ?.requestHeartRate(
            )
    }
}
