/*
 * Holds the functions the watch supports and its monitoring switches as mutable properties with
 * fixed starting values. Every Boolean flag starts false, so a function counts as unsupported
 * until something sets it true.
 */
package com.obdevex.aizo.sdk.result

/**
 * 描述：手表功能配置 (38 38 04). Each flag tells whether the watch supports the function.
 */
class WatchConfig {
    var alarm: Boolean = false
    var sedentary: Boolean = false
    var drinkWater: Boolean = false
    var medicine: Boolean = false
    var incomingCall: Boolean = false
    var notifyMsg: Boolean = false
    var findWatch: Boolean = false
    var findPhone: Boolean = false
    var ota: Boolean = false
    var dial: Boolean = false
    var customDial: Boolean = false
    var customCard: Boolean = false
    var heart: Boolean = false
    var sleep: Boolean = false
    var dayActivityTarget: Boolean = false
    var daySportTarget: Boolean = false
    var sportSynchronize: Boolean = false
    var timeSet: Boolean = false
    var tempSet: Boolean = false
    var language: Boolean = false
    var music: Boolean = false
    var musicControl: Boolean = false
    var takePhoto: Boolean = false
    var alexa: Boolean = false
    var weather: Boolean = false
    var contact: Boolean = false
    var dialNumber: Boolean = false
    /**
     * These two are kept as Byte codes rather than flags; a new instance starts with dialType 1
     * and otaType 3.
     */
    var dialType: Byte = 1
    var otaType: Byte = 3
    var isHeartRateSupport: Boolean = false
    var touchSet: Boolean = false

    /** 监测开关 */
    var heartRateMonitoring: Int = 0
    /**
     * The monitoring switches are Ints; sleep and pressure start at 1 and every other switch
     * starts at 0.
     */
    var sleepMonitoring: Int = 1
    var pressureMonitoring: Int = 1
    var bloodOxygenMonitoring: Int = 0
    var bloodSugarMonitoring: Int = 0
    var bloodPressureMonitoring: Int = 0
    var temperatureMonitoring: Int = 0
    var ecgMonitoring: Int = 0
    var menstrualMonitoring: Int = 0
    var breatheMonitoring: Int = 0
}
