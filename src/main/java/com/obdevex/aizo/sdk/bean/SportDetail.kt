package com.obdevex.aizo.sdk.bean

/**
 * The type 运动数据;里的每一笔详细数据
 */
data class SportDetail(val sportId: Long,
                       val mac: String,
                       var dist: Float = 0f,
                       var calorie: Float = 0f,
                       var step: Int = 0,
                       var heart: Int = 0,
                       var sportType: Int = 0,
                       var timePos: Int = 0)
