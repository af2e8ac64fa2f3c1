package com.obdevex.aizo.command

import com.obdevex.aizo.connection.WatchConnection

/**
 * Runs over the same WatchConnection it hands to ScopedExecutor.
 */
class DiyDialCommand(aizoBtCommend: WatchConnection) : ScopedExecutor(aizoBtCommend) {
    /**
     * Largest side, in pixels, of the background picture made for a DIY dial.
     */
    val bgPreCodeMax: Int = 500
}
