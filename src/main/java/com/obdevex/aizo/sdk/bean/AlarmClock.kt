package com.obdevex.aizo.sdk.bean

/**
 * @param mac 设备的mac地址
 * @param time 闹钟时间
 * @param name 闹钟昵称
 * @param cycle 闹钟执行的周期
 * @param isOpen 开关开启状态
 * @param status 闹钟状态
 * @param duration 闹钟播放时长
 * @param alarmId 闹钟ID
 *
 */
data class AlarmClock(
    var mac: String = "",
    var time: Int = 0,
    var name: String = "",
    var cycle: Int = 0,
    var isOpen: Boolean = false,
    var status: Int = 0,
    var duration: Int = 5,
    var alarmId: Int = 0,
)
