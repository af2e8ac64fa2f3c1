package com.obdevex.aizo.command

/**
 * The executors a WatchConnection holds; each is a ScopedExecutor.
 */
typealias WatchCommand = ScopedExecutor
