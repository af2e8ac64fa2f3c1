/*
 * Has the connection's first SequenceCommand handler request sport data, or does nothing if none
 * exists.
 */
package com.obdevex.aizo.connection

import com.obdevex.aizo.command.SequenceCommand

class ReadSportCall(private val source: WatchConnection) {

    suspend fun run() {
        source.commandHandlers.firstOrNull { it is SequenceCommand }?.let {
            (it as SequenceCommand).requestSport()
        }
    }
}
