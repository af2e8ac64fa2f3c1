/*
 * Bridges a no-argument callback to a coroutine suspended on an optional Unit result.
 */
package com.obdevex.aizo.command

import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

/** Resumes [cancellable] with null. */
class ResumeUnit(private val cancellable: CancellableContinuation<Unit?>) : () -> Unit {
    override fun invoke() {
        cancellable.resume(null)
    }
}
