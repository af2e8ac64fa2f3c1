package com.obdevex.aizo.connection

/**
 * Adapts a `() -> Unit` to a `(Long) -> Unit` tick callback, ignoring the tick value.
 */
class CallbackAdapter(private val action: () -> Unit) : (Long) -> Unit {
    override fun invoke(p1: Long) {
        // Runs [action] on the thread that delivers the tick.
        action()
    }
}
