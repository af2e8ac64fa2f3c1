package com.obdevex.aizo.command

import com.obdevex.aizo.sdk.callback.SendDialListener

/** Reports success to the listener, ignoring any exception it throws. */
class SuccessNotifier(private val listener: SendDialListener) : () -> Unit {
    override fun invoke() {
        // runCatching also catches Errors thrown by the listener, and the result is discarded.
        runCatching { listener.success() }
    }
}
