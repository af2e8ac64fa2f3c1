package com.obdevex.aizo.sdk.bean

/**
 * updateTime defaults to the moment the object is built, as epoch milliseconds.
 */
data class WeatherLive(
    var code: Int,//天气现象代码
    var temperture: Int,//温度 摄氏度
    var updateTime: Long = System.currentTimeMillis(),//更新时间戳
    var windScaleMin: Int = 0,//风级小值
    var windScaleMax: Int = 0,//风级大值,min=max代表单值
    var windSpeed: Float = 0f,//风速，单位：m/s
    var windAngle: Int = 0,//风角度，[0-359]，0=正北，90=正东，180=正南，270=正西
    var precipitation: Float = 0f,//降水量 毫米
    var humidity: Int = 0,//湿度[0-100]
    var airPressure: Int = 0,//大气压强，单位：帕斯卡
    var visibility: Int = 0//能见度，单位：米
)//天气实况
