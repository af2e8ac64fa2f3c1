package com.obdevex.aizo.sdk.callback

interface AizoWeatherCallback {
    /** The watch asks for weather of [type]. */
    fun needWeather(type: Int)
}
