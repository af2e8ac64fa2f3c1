/*
 * A listener interface with a single reset event that takes no arguments.
 */
package com.obdevex.aizo.sdk.callback

interface AizoResetCallback {
    fun reset()
}
