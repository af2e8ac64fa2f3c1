package com.obdevex.aizo.ble.util

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

/**
 * Coroutine scope whose tasks run on the main thread when [onMain] is true, else on the default
 * pool. close() cancels the running tasks but leaves the scope usable.
 */
class ALifeScope(private val onMain: Boolean = false) : CoroutineScope {

    override val coroutineContext: CoroutineContext =
        SupervisorJob() + if (onMain) Dispatchers.Main else Dispatchers.Default

    /** A main-thread scope closed when [lifecycle] is destroyed. */
    constructor(lifecycle: Lifecycle) : this(true) {
        lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) close()
        })
    }

    fun launch(block: suspend CoroutineScope.() -> Unit): Job {
        val scope: CoroutineScope = this
        return scope.launch(block = block)
    }

    fun close() {
        coroutineContext.cancelChildren()
    }
}
