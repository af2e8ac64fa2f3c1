package com.obdevex.aizo.sdk.bean

/**
 * The type 睡眠历史用户合计统计
 */
data class SleepTotal(
    var mac: String = "",
    var type: Int = 0,
    var deepSleep: Int = 0,
    var lightSleep: Int = 0,
    var awake: Int = 0,
    var awakeTimes: Int = 0,
    var startTimeMillis: Long = 0,
    var endTimeMillis: Long = 0,
    var sleepAllTime: Long = 0,
    var timeId: Long = -1L,
    var eyeMovement: Int = 0,
    var year: Int = 0,
    var month: Int = 0,
    var day: Int = 0
)
