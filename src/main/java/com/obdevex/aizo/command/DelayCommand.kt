package com.obdevex.aizo.command

import com.obdevex.aizo.connection.WatchConnection

/**
 * Runs over the same WatchConnection it hands to ScopedExecutor.
 */
class DelayCommand(aizoBtCommend: WatchConnection) : ScopedExecutor(aizoBtCommend) {
    private val btCommand = aizoBtCommend
    /**
     * In milliseconds, so 500 is half a second.
     */
    val timeoutMs: Int = 500
}
