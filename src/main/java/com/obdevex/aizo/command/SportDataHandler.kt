package com.obdevex.aizo.command

import com.obdevex.aizo.codec.TimeCodec
import com.obdevex.aizo.connection.SportNotifier
import com.obdevex.aizo.connection.WatchConnection
import com.obdevex.aizo.ext.split
import com.obdevex.aizo.ext.toIntBig
import com.obdevex.aizo.sdk.bean.SportDetail
import com.obdevex.aizo.sdk.bean.SportTotal
import java.util.Calendar

/**
 * 运动数据处理类
 *
 */
class SportDataHandler(
    /**
     * 指令执行者
     */
    connection: WatchConnection
) {
    /**
     * 指令执行者
     */
    val command: WatchConnection = connection

    /**
     * 运动总记录
     */
    val sportTotalMapLazy = lazy(TotalMapSupplier)

    /**
     * 运动数据详情包
     */
    val sportDetailMapLazy = lazy(DetailMapSupplier)

    /**
     * 运动数据详情Map
     * Key: 运动开始时间戳
     * Value: 该运动所有数据详情
     */
    val sportDetailMap: MutableMap<Long, MutableList<SportDetail>>
        get() = sportDetailMapLazy.value

    /**
     * 运动总结Map
     * Key: 运动开始时间戳
     * Value: 该运动总结
     */
    val sportTotalMap: MutableMap<Long, SportTotal>
        get() = sportTotalMapLazy.value

    /**
     * 运动数据下发
     *
     */
    fun parseSportDetails(bytes: ByteArray) {
        val content = split(bytes)
        if (content.size < 4)
            return
        val detailDataBytes: ByteArray = content[3]
        val startTimeBytes: ByteArray = content[2]
        var sTime: Long = 0
        if (startTimeBytes.size < 6) {
            sTime = 0
        } else {
            val c: Calendar = Calendar.getInstance()
            val year = startTimeBytes[0]
            val month = startTimeBytes[1]
            val day = startTimeBytes[2]
            val hour = startTimeBytes[3]
            val minute = startTimeBytes[4]
            val second = startTimeBytes[5]
            c.set(2000 + year, month - 1, day.toInt(), hour.toInt(), minute.toInt(), second.toInt())
            c.set(Calendar.MILLISECOND, 0)
            sTime = c.timeInMillis
        }
        if (detailDataBytes.size % 12 != 0) {
            return
        }
        val size = detailDataBytes.size / 12
        if (!sportDetailMap.containsKey(sTime)) {
            sportDetailMap[sTime] = mutableListOf<SportDetail>()
        }
        val detailList = sportDetailMap[sTime]!!
        for (i in 0..size - 1) {
            val bytes = ByteArray(12)
            System.arraycopy(detailDataBytes, i * 12, bytes, 0, bytes.size)
            val detailContent = split(bytes)
            if (detailContent.size < 5)
                break
            val detail = SportDetail(sTime, command.userId)
            detail.timePos = toIntBig(detailContent[0])
            detail.dist = toIntBig(detailContent[1]) * 10f
            detail.calorie = toIntBig(detailContent[2]) / 10f
            detail.step = toIntBig(detailContent[3])
            detail.heart = toIntBig(byteArrayOf(detailContent[4][3]))

            detailList.add(detail)
        }

    }

    /**
     * 运动结束
     */
    fun finishSportRecord(bytes: ByteArray) {
        val sportTimeBytes = split(bytes, 2, bytes.size - 2)
        if (sportTimeBytes.size < 2)
            return
        var sTime: Long = 0
        val timeBytes = sportTimeBytes[1]
        if (timeBytes.size < 6) {
            sTime = 0
        } else {
            val c: Calendar = Calendar.getInstance()
            val year = timeBytes[0]
            val month = timeBytes[1]
            val day = timeBytes[2]
            val hour = timeBytes[3]
            val minute = timeBytes[4]
            val second = timeBytes[5]
            c.set(2000 + year, month - 1, day.toInt(), hour.toInt(), minute.toInt(), second.toInt())
            c.set(Calendar.MILLISECOND, 0)
            sTime = c.timeInMillis
        }
        val sportTotal = sportTotalMap[sTime]
        val details = sportDetailMap[sTime]
        if (sportTotal != null && details != null && details.isNotEmpty()) {
            //排序
            if (details.size > 1) {
                details.sortWith(TimePosComparator())
            }

            //赋值
            for (detail in details) {
                detail.sportType = sportTotal.sportType
            }

            //确认接受包
            command.send(byteArrayOf(150.toByte(), 152.toByte()))

            sportTotalMap.remove(sTime)
            sportDetailMap.remove(sTime)


            command.dispatch(command.sportTotalEvent, SportNotifier(sportTotal, details))
        }
    }

    /**
     * 运动总结
     */
    fun parseSportTotal(bytes: ByteArray) {
        val totalContent = split(bytes)
        if (totalContent.size < 18)
            return
        val sTime = TimeCodec.decodeTime(totalContent[2])
        if (sTime > 0) {
            val sportTotal = SportTotal(sTime, command.userId)
            sportTotal.sportType = totalContent[1][0]
            sportTotal.startTime = TimeCodec.decodeTime(totalContent[2])
            sportTotal.sportLength = toIntBig(totalContent[3])
            sportTotal.dist = toIntBig(totalContent[4]) * 10f
            sportTotal.calorie = toIntBig(totalContent[5])
            sportTotal.step = toIntBig(totalContent[6])
            sportTotal.maxSpeed = (toIntBig(totalContent[7])*0.01).toFloat()
            sportTotal.avgSpeed = (toIntBig(totalContent[8])*0.01).toFloat()
            sportTotal.avgPace = toIntBig(totalContent[9])
            sportTotal.avgCadence = toIntBig(totalContent[10])
            sportTotal.hrAvg = toIntBig(totalContent[11])
            sportTotal.hrZone1 = toIntBig(totalContent[12])
            sportTotal.hrZone2 = toIntBig(totalContent[13])
            sportTotal.hrZone3 = toIntBig(totalContent[14])
            sportTotal.hrZone4 = toIntBig(totalContent[15])
            sportTotal.hrZone5 = toIntBig(totalContent[16])

            sportTotalMap.remove(sTime)
            sportTotalMap[sTime] = sportTotal
        }

    }
}
