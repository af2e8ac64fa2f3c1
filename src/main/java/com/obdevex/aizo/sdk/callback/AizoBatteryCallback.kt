/*
 * A callback interface that receives the watch battery level as an Int.
 */
package com.obdevex.aizo.sdk.callback

interface AizoBatteryCallback {
    /** Battery level 0..100. */
    fun battery(battery: Int)
}
