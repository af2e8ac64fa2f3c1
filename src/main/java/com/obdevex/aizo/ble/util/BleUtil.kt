/*
 * Tells whether the calling thread is running the Android main looper.
 */
package com.obdevex.aizo.ble.util

import android.os.Looper

object BleUtil {
    fun isMainThread(): Boolean = Looper.myLooper() == Looper.getMainLooper()
}
