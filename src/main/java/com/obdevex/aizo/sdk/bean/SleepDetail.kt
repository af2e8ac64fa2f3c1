package com.obdevex.aizo.sdk.bean

/**
 * describe：睡眠详情
 */
data class SleepDetail(
    var mac : String ="",
    var timeId : Long = 0,
    var timeMillis : Long = 0,
    var mode : Int = 0,
    var flag : Int = 0
)
