/*
 * Holds a device's battery level and working mode, both defaulting to zero.
 */
package com.obdevex.aizo.sdk.result

data class DeviceStatus(
        /**当前的电量*/
        var electricity: Int = 0,
        /**工作模式:*/
        var workingMode: Int = 0
)
