package com.obdevex.aizo.sdk.callback

interface SendDialListener {
    /** Percent of the dial chunks sent, 0..100. */
    fun progress(progress: Int)
    fun success()
    fun error(throwable: Throwable, state: Int)
}
