package com.obdevex.aizo.command

import com.obdevex.aizo.sdk.callback.SendDialListener

/** Reports [progress] to the listener, ignoring any exception it throws. */
class ProgressNotifier(
    private val listener: SendDialListener,
    private val progress: Int,
) : () -> Unit {
    override fun invoke() {
        // runCatching also catches Errors thrown by the listener, and the result is discarded.
        runCatching { listener.progress(progress) }
    }
}
