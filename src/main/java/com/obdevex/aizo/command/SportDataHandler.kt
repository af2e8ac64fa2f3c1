/*
 * Collects workout data pushed by the watch into two maps, both keyed by workout start time, and
 * emits a record once it is complete. parseSportDetails appends detail samples to a list and
 * parseSportTotal stores the summary. finishSportRecord looks up both entries by the start time it
 * decodes. Only when a summary and at least one sample exist does it sort the samples, copy the
 * sport type onto them, acknowledge the watch, remove both entries and hand them to
 * sportDataCallbacks. Entries that never get a matching finish packet stay in the maps.
 */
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
        // Needs at least four split fields: field 2 holds the start time and field 3 the packed
        // samples. Shorter packets are dropped.
        val content = bytes.split()
        if (content.size < 4)
            return
        val detailDataBytes: ByteArray = content[3]
        val startTimeBytes: ByteArray = content[2]
        var sTime: Long = 0
        // The start time is six bytes: years since 2000, month, day, hour, minute and second, read
        // in the default Calendar time zone. With fewer than six bytes, the samples are stored
        // under key 0.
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
            // Month is one-based in the packet, hence month - 1 for Calendar. Milliseconds are
            // zeroed next so that the same bytes always give the same key.
            c.set(2000 + year, month - 1, day.toInt(), hour.toInt(), minute.toInt(), second.toInt())
            c.set(Calendar.MILLISECOND, 0)
            sTime = c.timeInMillis
        }
        // Samples are fixed 12-byte records. A payload not divisible by 12 is rejected before any
        // map entry is created.
        if (detailDataBytes.size % 12 != 0) {
            return
        }
        val size = detailDataBytes.size / 12
        // Packets with the same start time add to one list, so samples can arrive over several
        // packets.
        if (!sportDetailMap.containsKey(sTime)) {
            sportDetailMap[sTime] = mutableListOf<SportDetail>()
        }
        val detailList = sportDetailMap[sTime]!!
        for (i in 0..size - 1) {
            val bytes = ByteArray(12)
            System.arraycopy(detailDataBytes, i * 12, bytes, 0, bytes.size)
            val detailContent = bytes.split()
            // A record that splits into fewer than five fields stops the loop, but records already
            // added stay in the list.
            if (detailContent.size < 5)
                break
            val detail = SportDetail(sTime, command.mac)
            detail.timePos = detailContent[0].toIntBig()
            // Scaling examples: a raw distance of 25 becomes 250f, and a raw calorie value of 123
            // becomes 12.3f.
            detail.dist = detailContent[1].toIntBig() * 10f
            detail.calorie = detailContent[2].toIntBig() / 10f
            detail.step = detailContent[3].toIntBig()
            // Heart rate comes from the fourth byte of field 4 alone.
            detail.heart = byteArrayOf(detailContent[4][3]).toIntBig()

            detailList.add(detail)
        }

    }

    /**
     * 运动结束
     */
    fun finishSportRecord(bytes: ByteArray) {
        val sportTimeBytes = bytes.split(2, bytes.size - 2)
        if (sportTimeBytes.size < 2)
            return
        var sTime: Long = 0
        // Field 1 is decoded with the same Calendar rules as parseSportDetails, so the same bytes
        // give the key used there.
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
        // Nothing happens unless a summary and a non-empty sample list both exist for this key.
        // Otherwise the entries stay stored and no acknowledgement is sent.
        if (sportTotal != null && details != null && details.isNotEmpty()) {
            //排序
            if (details.size > 1) {
                // Samples are sorted by ascending timePos before delivery, whatever order the
                // packets added them in.
                details.sortWith(TimePosComparator())
            }

            //赋值
            for (detail in details) {
                // The sample parser never sets a sport type, so each sample takes the summary's
                // type here.
                detail.sportType = sportTotal.sportType
            }

            //确认接受包
            command.sendRaw(byteArrayOf(150.toByte(), 152.toByte()))

            // Both entries are removed before the callback, so a repeated finish packet for this
            // start time finds nothing and does nothing.
            sportTotalMap.remove(sTime)
            sportDetailMap.remove(sTime)


            command.forEachCallback(command.sportDataCallbacks, SportNotifier(sportTotal, details))
        }
    }

    /**
     * 运动总结
     */
    fun parseSportTotal(bytes: ByteArray) {
        // Needs at least 18 fields. Fields 1 to 16 fill the summary, and field 2, decoded by
        // TimeCodec, is the map key.
        val totalContent = bytes.split()
        if (totalContent.size < 18)
            return
        val sTime = TimeCodec.decodeTime(totalContent[2])
        // A start time that decodes to zero or less is ignored.
        if (sTime > 0) {
            val sportTotal = SportTotal(sTime, command.mac)
            sportTotal.sportType = totalContent[1][0].toInt()
            sportTotal.startTime = TimeCodec.decodeTime(totalContent[2])
            sportTotal.sportLength = totalContent[3].toIntBig()
            // Scaling examples: a raw distance of 25 gives 250f, and a raw maxSpeed of 1250 gives
            // 12.5f. Unlike in the samples, calorie is not scaled here.
            sportTotal.dist = totalContent[4].toIntBig() * 10f
            sportTotal.calorie = totalContent[5].toIntBig()
            sportTotal.step = totalContent[6].toIntBig()
            sportTotal.maxSpeed = (totalContent[7].toIntBig()*0.01).toFloat()
            sportTotal.avgSpeed = (totalContent[8].toIntBig()*0.01).toFloat()
            sportTotal.avgPace = totalContent[9].toIntBig()
            sportTotal.avgCadence = totalContent[10].toIntBig()
            sportTotal.hrAvg = totalContent[11].toIntBig()
            sportTotal.hrZone1 = totalContent[12].toIntBig()
            sportTotal.hrZone2 = totalContent[13].toIntBig()
            sportTotal.hrZone3 = totalContent[14].toIntBig()
            sportTotal.hrZone4 = totalContent[15].toIntBig()
            sportTotal.hrZone5 = totalContent[16].toIntBig()

            // A later summary for the same start time replaces the earlier one.
            sportTotalMap.remove(sTime)
            sportTotalMap[sTime] = sportTotal
        }

    }
}
