/*
 * Base for command helpers: it keeps the watch connection and a lazily created ALifeScope that
 * subclasses launch work in and close on release.
 */
package com.obdevex.aizo.command

import com.obdevex.aizo.ble.util.ALifeScope
import com.obdevex.aizo.ble.util.BleUtil
import com.obdevex.aizo.ble.util.Ktx
import com.obdevex.aizo.connection.WatchConnection

open class ScopedExecutor(val connection: WatchConnection) {
    private val scope: Lazy<ALifeScope> = lazy {
        ALifeScope(true)
    }
    open fun release() {
        scope.value.close()
    }
    /** Runs [action] on the main thread; directly when already on it. */
    fun runOnMain(action: () -> Unit) {
        if (BleUtil.isMainThread()) action() else getScope().launch {
            // Off the main thread the action is handed to Ktx.runMain inside a launched coroutine,
            // so runOnMain returns without waiting for it.
            Ktx.runMain { action() }.await()
        }
    }

     fun getScope(): ALifeScope {
        return scope.value
    }
}
