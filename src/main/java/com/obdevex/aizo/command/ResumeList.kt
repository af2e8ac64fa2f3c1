/*
 * Lets a list-delivering callback resume a suspended coroutine with whatever list arrives.
 */
package com.obdevex.aizo.command

import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

class ResumeList(private val cancellable: CancellableContinuation<List<*>>) :
    (List<*>) -> Unit {
    override fun invoke(value: List<*>) {
        cancellable.resume(value)
    }
}
