/*
 * Converts weather beans (daily forecasts, hourly forecasts, air quality and live weather) into
 * byte payloads for a BLE device. Each builder collects byte fragments in a list that starts with
 * an empty array and joins them with appendToBytes at the end. The forecast builders split one
 * record set into several frames. Each frame begins with a 1 and then its frame number, and each
 * frame carries its own share of the fields for every record. Null or empty input gives a single
 * payload whose header value is 0. The private helpers at the end append the shared hour/minute,
 * wind-scale and wind-speed fields.
 */
package com.obdevex.aizo.ext

import com.obdevex.aizo.ble.util.TimeUtil
import com.obdevex.aizo.sdk.bean.AirQuality
import com.obdevex.aizo.sdk.bean.WeatherDaily
import com.obdevex.aizo.sdk.bean.WeatherHourly
import com.obdevex.aizo.sdk.bean.WeatherLive

import java.util.Calendar

/**
 * Returns four frames for up to seven days sorted by forecastTime, or one frame with header 0 when
 * the list is null or empty; the device can tell frames apart by the second header value (1 to 4).
 */
fun List<WeatherDaily>?.dailyToBleListArray(): List<ByteArray> {
    val byteArrayList = arrayListOf<ByteArray>()
    var byteList = arrayListOf<ByteArray>().apply {
        add(byteArrayOf())
    }
    var byteList1 = arrayListOf<ByteArray>().apply {
        add(byteArrayOf())
    }
    var byteList2 = arrayListOf<ByteArray>().apply {
        add(byteArrayOf())
    }
    var byteList3 = arrayListOf<ByteArray>().apply {
        add(byteArrayOf())
    }
    // A null receiver makes this chain null, which the isNullOrEmpty check below handles the same
    // as an empty list.
    this?.sortedBy {
        it.forecastTime
    }.let {
        if (it.isNullOrEmpty()) {
            byteList.add(0.toByteArray())
            byteArrayList.add(byteList.appendToBytes())
            return@let
        }

        // Any days beyond the seventh after sorting are dropped.
        it.take(7).let { dailyList ->
            //第一部分，记录序号加长度
            byteList.add(1.toByteArray())//包数量
            byteList.add(1.toByteArray())//帧序号
            byteList1.add(1.toByteArray())
            byteList1.add(2.toByteArray())
            byteList2.add(1.toByteArray())
            byteList2.add(3.toByteArray())
            byteList3.add(1.toByteArray())
            byteList3.add(4.toByteArray())
            // Every frame repeats the same date before its own fields, so each frame can be parsed
            // per day without the others; year, month and day fall back to 2022, 1 and 1 when
            // toIntDefault cannot use the TimeUtil result.
            dailyList.forEach {
                //第一部分，年、月、日
                byteList.addAll(
                    arrayListOf(
                        TimeUtil.getOnlyYear(it.forecastTime).toIntDefault(default = 2022)
                            .toByteBig(length = 2),
                        TimeUtil.getOnlyMonth(it.forecastTime).toIntDefault(default = 1)
                            .toByteBig(length = 1),
                        TimeUtil.getOnlyDay(it.forecastTime).toIntDefault(default = 1)
                            .toByteBig(length = 1)
                    )
                )
                byteList1.addAll(
                    arrayListOf(
                        TimeUtil.getOnlyYear(it.forecastTime).toIntDefault(default = 2022)
                            .toByteBig(length = 2),
                        TimeUtil.getOnlyMonth(it.forecastTime).toIntDefault(default = 1)
                            .toByteBig(length = 1),
                        TimeUtil.getOnlyDay(it.forecastTime).toIntDefault(default = 1)
                            .toByteBig(length = 1)
                    )
                )
                byteList2.addAll(
                    arrayListOf(
                        TimeUtil.getOnlyYear(it.forecastTime).toIntDefault(default = 2022)
                            .toByteBig(length = 2),
                        TimeUtil.getOnlyMonth(it.forecastTime).toIntDefault(default = 1)
                            .toByteBig(length = 1),
                        TimeUtil.getOnlyDay(it.forecastTime).toIntDefault(default = 1)
                            .toByteBig(length = 1)
                    )
                )
                byteList3.addAll(
                    arrayListOf(
                        TimeUtil.getOnlyYear(it.forecastTime).toIntDefault(default = 2022)
                            .toByteBig(length = 2),
                        TimeUtil.getOnlyMonth(it.forecastTime).toIntDefault(default = 1)
                            .toByteBig(length = 1),
                        TimeUtil.getOnlyDay(it.forecastTime).toIntDefault(default = 1)
                            .toByteBig(length = 1)
                    )
                )
                //第一帧
                byteList.add(it.codeDay.toByteBig(length = 1))//气象代码-白天
                byteList.add(it.codeNight.toByteBig(length = 1))//气象代码-晚上
                //第二帧
                byteList1.add(it.tempertureMax.toByteBig(length = 1))//温度-最高
                byteList1.add(it.tempertureMin.toByteBig(length = 1))//温度-最低
                byteList1.add(it.humidity.toByteBig(length = 1))//湿度%
                // Precipitation is sent as a two-byte integer in tenths, e.g. 0.5 becomes 5.
                byteList1.add((it.precipitation * 10).toInt().toByteBig(length = 2))//降水量
                byteList1.add(it.airPressure.toByteBig(length = 2))//大气压
                byteList1.add(it.visibility.toByteBig(length = 1))//能见度
                byteList1.add(it.uvindex.toByteBig(length = 1))//紫外线
                //第三帧
                byteList2.add(it.windAngleDay.toByteBig(length = 2))//风向角度，白天
                // Day wind fields in order: scale min, scale max, then the whole and hundredths
                // parts of the speed.
                windScaleToByte(it.windScaleDayMin, it.windScaleDayMax, byteList2)
                windSpeedToByte(it.windSpeedDay, byteList2)
                // Unlike the other frames, frame 3 gets two zero bytes between its day and night
                // wind groups, on top of the closing pair added for every day.
                byteList2.addAll(arrayListOf(0.toByteBig(1), 0.toByteBig(1)))//白天平均风向、时速字符串
                byteList2.add(it.windAngleNight.toByteBig(length = 2))//风向角度，夜间
                windScaleToByte(it.windScaleNightMin, it.windScaleNightMax, byteList2)
                windSpeedToByte(it.windSpeedNight, byteList2)
                //第四帧
                hourTimeToByte(it.sunrise, byteList3)
                hourTimeToByte(it.sunset, byteList3)
                hourTimeToByte(it.moonrise, byteList3)
                hourTimeToByte(it.moonset, byteList3)
                byteList3.add(it.moonPhaseCode.toByteBig(length = 1))//月相
                // Every frame ends each day's record with two zero bytes.
                byteList.addAll(arrayListOf(0.toByteBig(1), 0.toByteBig(1)))
                byteList1.addAll(arrayListOf(0.toByteBig(1), 0.toByteBig(1)))
                byteList2.addAll(arrayListOf(0.toByteBig(1), 0.toByteBig(1)))
                byteList3.addAll(arrayListOf(0.toByteBig(1), 0.toByteBig(1)))
            }
            // Frames are added in order 1 to 4, so the returned list index matches frame number
            // minus one.
            byteArrayList.add(byteList.appendToBytes())
            byteArrayList.add(byteList1.appendToBytes())
            byteArrayList.add(byteList2.appendToBytes())
            byteArrayList.add(byteList3.appendToBytes())
        }
    }
    return byteArrayList
}

//分钟数拆分为时、分两个byte
private fun hourTimeToByte(time: Int, byteList: MutableList<ByteArray>) {
    val hourDefault = time / 60
    val minDefault = time % 60
    byteList.add(hourDefault.toByteBig(length = 1))
    byteList.add(minDefault.toByteBig(length = 1))
}

/**
 * Same scheme as the daily builder but with three frames for up to 24 hourly records sorted by
 * hour; each frame starts every record with its hour byte.
 */
fun List<WeatherHourly>?.hourlyToBleListArray(): List<ByteArray> {
    val byteArrayList = arrayListOf<ByteArray>()
    var byteList = arrayListOf<ByteArray>().apply {
        add(byteArrayOf())
    }
    var byteList1 = arrayListOf<ByteArray>().apply {
        add(byteArrayOf())
    }
    var byteList2 = arrayListOf<ByteArray>().apply {
        add(byteArrayOf())
    }
    this.let {
        if (it.isNullOrEmpty()) {
            byteList.add(0.toByteArray())
            byteArrayList.add(byteList.appendToBytes())
            return@let
        }
        it.sortedBy { e ->
            e.hour
        }.take(24).let { hourlyList ->
            //第一部分，记录序号加长度
            byteList.add(1.toByteArray())//包数量
            byteList.add(1.toByteArray())//帧序号
            byteList1.add(1.toByteArray())
            byteList1.add(2.toByteArray())
            byteList2.add(1.toByteArray())
            byteList2.add(3.toByteArray())
            hourlyList.forEachIndexed { index, e ->
                //第一帧，时间加气象代码
                byteList.add(e.hour.toByteBig(1))//每小时数据时间
                byteList1.add(e.hour.toByteBig(1))
                byteList2.add(e.hour.toByteBig(1))
                byteList.add(e.code.toByteBig(1))//每小时气象代码
                //第二帧
                byteList1.add(e.temperture.toByteBig(1))
                byteList1.add(e.humidity.toByteBig(1))
                byteList1.add((e.precipitation * 10).toInt().toByteBig(2))
                byteList1.add(e.precipitationProb.toByteBig(1))
                byteList1.add(e.airPressure.toByteBig(length = 2))//大气压
                //第三帧
                byteList2.add(e.windAngle.toByteBig(2))//风向角度
                windScaleToByte(e.windScaleMin, e.windScaleMax, byteList2)
                windSpeedToByte(e.windSpeed, byteList2)
                byteList.addAll(arrayListOf(0.toByteBig(1), 0.toByteBig(1)))
            }
            byteArrayList.add(byteList.appendToBytes())
            byteArrayList.add(byteList1.appendToBytes())
            byteArrayList.add(byteList2.appendToBytes())
        }
    }
    return byteArrayList
}

/**
 * Gives a single payload: the empty first fragment, then 0 for null input, or 1 followed by the
 * timestamp, readings and text.
 */
fun AirQuality?.toBleArray(): ByteArray {
    var byteList = arrayListOf<ByteArray>().apply {
        add(byteArrayOf())
    }
    this.let {
        if (it == null) {
            byteList.add(0.toByteArray())
            return@let
        }
        byteList.add(1.toByteArray())//数据长度，1个
        // updateTime is read as epoch milliseconds and broken into fields in the default time zone
        // and locale calendar.
        val instance = Calendar.getInstance().apply {
            timeInMillis = it.updateTime
        }
        byteList.add(instance.get(Calendar.YEAR).toByteArray(2))//年份
        // Calendar.MONTH is zero-based, so 1 is added to send January as 1.
        byteList.add((instance.get(Calendar.MONTH) + 1).toByteArray())//月份
        byteList.add(instance.get(Calendar.DAY_OF_MONTH).toByteArray())//日
        byteList.add(instance.get(Calendar.HOUR_OF_DAY).toByteArray())//时
        byteList.add(instance.get(Calendar.MINUTE).toByteArray())//分
        byteList.add(it.aqi.toByteBig(2))//aqi int 2byte
        byteList.add(it.level.toByteBig(1))//等级
        byteList.add(it.pm2p5.toByteBig(2))//pm2p5 int 2byte
        byteList.add(it.pm10.toByteBig(2))//pm10 int 2byte
        // Kotlin's String.toByteArray encodes in UTF-8 by default, and each text value ends with a
        // semicolon, e.g. "Good;PM10;", so the device can split them.
        byteList.add("${it.category};${it.primaryPollutant};".toByteArray())
    }
    return byteList.appendToBytes()
}

/**
 * Same header and timestamp layout as the air quality payload, followed by the live readings.
 */
fun WeatherLive?.toBleArray(): ByteArray {
    var byteList = arrayListOf<ByteArray>().apply {
        add(byteArrayOf())
    }
    this.let {
        if (it == null) {
            byteList.add(0.toByteArray())
            return@let
        }
        byteList.add(1.toByteArray())//数据长度，1个
        val instance = Calendar.getInstance().apply {
            timeInMillis = it.updateTime
        }
        byteList.add(instance.get(Calendar.YEAR).toByteArray(2))//年份
        byteList.add((instance.get(Calendar.MONTH) + 1).toByteArray())//月份
        byteList.add(instance.get(Calendar.DAY_OF_MONTH).toByteArray())//日
        byteList.add(instance.get(Calendar.HOUR_OF_DAY).toByteArray())//时
        byteList.add(instance.get(Calendar.MINUTE).toByteArray())//分
        // The code is written with toByteArray and no width argument, unlike the toByteBig fields
        // around it.
        byteList.add(it.code.toByteArray())//气象代码
        byteList.add(it.temperture.toByteBig(1))//温度
        byteList.add(it.windScaleMin.toByteBig(1))
        byteList.add(it.windScaleMax.toByteBig(1))
        // Splits wind speed the same way windSpeedToByte does: whole part, then two decimal
        // digits, e.g. 2.5 gives 2 and 50.
        var floatPart = (it.windSpeed * 100).toInt() % 100
        byteList.add(it.windSpeed.toInt().toByteBig(1))
        byteList.add(floatPart.toByteBig(1))
        byteList.add(it.humidity.toByteBig(1))//湿度
        byteList.add((it.precipitation * 10).toInt().toByteBig(2))//降水量
        byteList.add(it.airPressure.toByteBig(length = 2))//大气压
        byteList.add(it.visibility.toByteBig(length = 1))//能见度
    }
    return byteList.appendToBytes()
}

/**
 * Appends min and then max wind scale, one byte each; shared by the daily and hourly frames.
 */
private fun windScaleToByte(
    windscaleMin: Int,
    windscaleMax: Int,
    byteList: MutableList<ByteArray>
) {
    byteList.add(windscaleMin.toByteBig(length = 1))
    byteList.add(windscaleMax.toByteBig(length = 1))
}

/**
 * toInt truncates toward zero, and the remainder keeps only the first two decimal digits, e.g.
 * 4.25 gives bytes 4 and 25.
 */
private fun windSpeedToByte(windSpeed: Float, byteList: MutableList<ByteArray>) {
    val floatPart = (windSpeed * 100).toInt() % 100
    byteList.add(windSpeed.toInt().toByteBig(1))
    byteList.add(floatPart.toByteBig(1))
}
