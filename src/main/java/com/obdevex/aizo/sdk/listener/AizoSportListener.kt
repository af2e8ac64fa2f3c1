package com.obdevex.aizo.sdk.listener

/**
 * Sport control from the watch; each returns whether the app accepted it.
 */
interface AizoSportListener {
    fun start(): Boolean
    fun pause(): Boolean
    fun pursue(): Boolean
    fun end(): Boolean
}
