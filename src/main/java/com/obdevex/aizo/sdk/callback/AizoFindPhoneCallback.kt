/*
 * A listener with startFind and stopFind events and no arguments.
 */
package com.obdevex.aizo.sdk.callback

interface AizoFindPhoneCallback {
    fun startFind()
    fun stopFind()
}
