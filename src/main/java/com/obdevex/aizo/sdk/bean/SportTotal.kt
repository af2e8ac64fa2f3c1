package com.obdevex.aizo.sdk.bean

/**
 * The type 运动数据总结; sportId is the start time of the sport.
 */
data class SportTotal(val sportId: Long,
                      val mac: String,
                      var sportType: Int = 0,
                      var startTime: Long = 0,
                      var sportLength: Int = 0,
                      var dist: Float = 0f,
                      var calorie: Int = 0,
                      var step: Int = 0,
                      var maxSpeed: Float = 0f,
                      var avgSpeed: Float = 0f,
                      var avgPace: Int = 0,
                      var avgCadence: Int = 0,
                      var hrAvg: Int = 0,
                      var hrZone1: Int = 0,
                      var hrZone2: Int = 0,
                      var hrZone3: Int = 0,
                      var hrZone4: Int = 0,
                      var hrZone5: Int = 0)
