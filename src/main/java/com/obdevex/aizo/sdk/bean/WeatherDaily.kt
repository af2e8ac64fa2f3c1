package com.obdevex.aizo.sdk.bean

/**
 * One day of forecast; sunrise, sunset, moonrise and moonset are minutes of the day.
 */
data class WeatherDaily(
    var forecastTime: Long = System.currentTimeMillis(),//预报日期时间戳
    var codeDay: Int = 0,//白天天气现象代码
    var codeNight: Int = 0,//夜间天气现象代码
    var tempertureMax: Int = 0,//最高温度
    var tempertureMin: Int = 0,//最低温度
    var humidity: Int = 0,//湿度[0-100]
    var precipitation: Float = 0f,//降水量 毫米
    var airPressure: Int = 0,//大气压强
    var visibility: Int = 0,//能见度
    var uvindex: Int = 0,//紫外线指数
    var windAngleDay: Int = 0,
    var windScaleDayMin: Int = 0,
    var windScaleDayMax: Int = 0,
    var windSpeedDay: Float = 0f,
    var windAngleNight: Int = 0,
    var windScaleNightMin: Int = 0,
    var windScaleNightMax: Int = 0,
    var windSpeedNight: Float = 0f,
    var sunrise: Int = 0,
    var sunset: Int = 0,
    var moonrise: Int = 0,
    var moonset: Int = 0,
    var moonPhaseCode: Int = 0//月相代码
)
