package com.obdevex.aizo.sdk.bean

/**
 * One hour of forecast; hour is 0-23.
 */
data class WeatherHourly(
    var hour: Int = 0,
    var code: Int = 0,//天气现象代码
    var temperture: Int = 0,//温度 摄氏度
    var humidity: Int = 0,//湿度[0-100]
    var precipitation: Float = 0f,//降水量 毫米
    var precipitationProb: Int = 0,//降水概率
    var airPressure: Int = 0,//大气压强
    var windAngle: Int = 0,
    var windScaleMin: Int = 0,
    var windScaleMax: Int = 0,
    var windSpeed: Float = 0f
)
