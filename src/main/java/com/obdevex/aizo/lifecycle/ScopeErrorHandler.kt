/*
 * Error callback tied to an AndroidScope; invoke discards every Throwable passed to it.
 */
package com.obdevex.aizo.lifecycle

import com.obdevex.aizo.util.timer.AndroidScope

class ScopeErrorHandler(private val scope: AndroidScope) : ((Throwable) -> Unit) {
    override fun invoke(ex: Throwable) {
        // 异常在此被忽略
    }
}
