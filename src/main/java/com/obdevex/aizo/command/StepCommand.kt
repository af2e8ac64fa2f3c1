/*
 * An executor bound to a WatchConnection, which it also exposes as command.
 */
package com.obdevex.aizo.command

import com.obdevex.aizo.connection.WatchConnection

class StepCommand(
    /**
     * 指令执行者
     */
    connection: WatchConnection) : ScopedExecutor(connection) {

    val command: WatchConnection = connection
}
