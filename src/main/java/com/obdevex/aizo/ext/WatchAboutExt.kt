/*
 * Reads screen size, chip platform and dial shape out of a WatchAbout. getScreen takes the text
 * after "@" in displayScreen as width x height. It returns [0, 0] on null, a bad format or any
 * exception. getWatchFirm maps terminalPlatform substrings to codes, which isJieli and isRealtel
 * compare against.
 */
package com.obdevex.aizo.ext

import com.obdevex.aizo.sdk.result.WatchAbout

/**
 * 获取设备分辨率
 */
fun WatchAbout?.getScreen(): IntArray {
    try {
        if (this == null) return intArrayOf(0, 0)
        // A null displayScreen throws here; the catch turns that into [0, 0].
        val displayScreen = displayScreen!!.split("@")
        if (displayScreen.size > 1) {
            val lowerCase = displayScreen[1].lowercase()
            val screenArray = lowerCase.split("x")
            if (screenArray.size >= 2) {
                return intArrayOf(
                    screenArray[0].toInt(),
                    screenArray[1].toInt()
                )
            }
        }
        return intArrayOf(0, 0)
    } catch (e: Throwable) {
        return intArrayOf(0, 0)
    }
}

fun WatchAbout?.getWatchFirm(): Int {
    val terminalPlatform = this?.terminalPlatform
    return when {
        // The RTL check runs first, so a platform containing both substrings yields 1.
        terminalPlatform?.contains("RTL", true) == true -> 1
        terminalPlatform?.contains("JLA", true) == true -> 2
        else -> -1
    }
}

fun WatchAbout?.isJieli(): Boolean = getWatchFirm() == 2
fun WatchAbout?.isRealtel(): Boolean = getWatchFirm() == 1

fun WatchAbout.isRoundDial(): Boolean = this.dialShape == 1
fun WatchAbout.isSquareDial(): Boolean = this.dialShape == 2
