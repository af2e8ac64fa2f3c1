package com.obdevex.aizo.connection

import com.obdevex.aizo.command.SequenceCommand

class SendCommand11Call(private val manager: WatchConnection) {
    /**
     * Only the first SequenceCommand executor is used; no-op when absent.
     */
    suspend fun execute() {
        manager.commandHandlers.firstOrNull { it is SequenceCommand }
            ?.let {
                it as SequenceCommand
            }
            ?.sendCommand11(
            )
    }
}
