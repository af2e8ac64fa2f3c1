package com.obdevex.aizo.connection

import com.obdevex.aizo.command.SequenceCommand

class SendPingCall(private val manager: WatchConnection) {
    suspend fun execute() {
        // Pings through the first SequenceCommand executor; no-op when none exists.
        manager.commandHandlers.firstOrNull { it is SequenceCommand }
            ?.let {
                it as SequenceCommand
            }
            ?.sendPing(
            )
    }
}
