/*
 * Dispatches one decoded device packet, picked by its four-character command code, to the matching
 * action on a HealthMeasure manager. Some codes trigger device commands or raw replies. Others
 * parse slot and manual-measurement records into heart-rate, pressure, blood-oxygen and step
 * reports. Dial info is gathered into the shared DialScanState. Sleep data arrives in three steps:
 * "7575" stores a total on the manager, each "9595" appends details to it, and "9596" checks that
 * both carry today's timeId before reporting and resetting, so those codes must come in that order
 * within one day.
 */
package com.obdevex.aizo.command

import com.obdevex.aizo.ble.ext.alogI
import com.obdevex.aizo.ble.ext.tryAwait
import com.obdevex.aizo.ble.util.Ktx
import com.obdevex.aizo.ble.util.TimeUtil
import com.obdevex.aizo.connection.DialScanState
import com.obdevex.aizo.ext.OtherWise
import com.obdevex.aizo.ext.Success
import com.obdevex.aizo.ext.allDialsBean
import com.obdevex.aizo.ext.cleanDay
import com.obdevex.aizo.ext.sleepDetail
import com.obdevex.aizo.ext.split
import com.obdevex.aizo.ext.status
import com.obdevex.aizo.ext.stepInfo
import com.obdevex.aizo.ext.toHex
import com.obdevex.aizo.ext.toIntBig
import com.obdevex.aizo.sdk.bean.CurrentDials
import com.obdevex.aizo.sdk.bean.SleepTotal
import kotlinx.coroutines.delay
import java.util.Calendar

/**
 * Handles one command per instance. `command` selects the branch, and `data` is the full packet,
 * including a leading 2-byte header that most branches split off and skip.
 */
internal class CommandHandler(private val manager: HealthMeasure, private val command: String, private val data: ByteArray) {
    /**
     * All work runs in the block passed to Ktx.runIo, and `return@runIo` leaves a branch early
     * without reporting anything. An unknown command code matches no branch and does nothing.
     */
    suspend fun handle() {
        // AwaitWrapper catches any failure thrown while awaiting this block, such as an
        // out-of-range index on a short packet, and logs it instead of rethrowing. Cancellation of
        // the calling coroutine still propagates.
        AwaitWrapper(Ktx.runIo {
            when (command) {
                //健康-获取实时数据
                "100A" -> {
                    // Same two calls as "2009": refresh state first, then sync data.
                    manager.getBtCommand().refreshState()
                    manager.getBtCommand().syncData()
                }

                //健康-获取/设置测量开关
                "2001" -> {
                    // The switch byte is the third byte, right after the header. A value of 1
                    // opens measuring, and any other value closes it. A packet of two bytes or
                    // fewer is ignored.
                    if (data.size > 2) {
                        val onOff = data[2]
                        //开启\关闭测量
                        if (onOff == 1.toByte()) manager.getBtCommand().openMeasure() else manager.getBtCommand().closeMeasure()
                    }
                }

                "2009" -> {
                    manager.getBtCommand().refreshState()
                    manager.getBtCommand().syncData()
                }

                //表盘配置-获取当前表盘数据信息
                "2027" -> {
                    // The arguments give the piece lengths: 2-byte header, 1-byte total dial
                    // count, then all remaining bytes as packed dial records.
                    val split = data.split(2, 1, data.size - 3)
                    if (split.size < 3) {
                        return@runIo
                    }
                    val total = split[1].toIntBig()
                    // The total is stored in the shared DialScanState on every packet, and the
                    // dials are appended to the same state. This lets completion be judged across
                    // several packets.
                    DialScanState.count = total
                    val dials = split[2]
                    // Integer division drops a trailing partial record. For example, 40 dial bytes
                    // give 2 dials, and the last 4 bytes are ignored.
                    val dialCount = dials.size / 18
                    val devices = ArrayList<CurrentDials>()
                    //每18byte为一个表盘
                    for (i in 0 until dialCount) {
                        val dial = ByteArray(18)
                        System.arraycopy(dials, i * 18, dial, 0, 18)
                        // Records that allDialsBean returns as null are skipped. As a result, they
                        // never count toward the total checked below.
                        val item = dial.allDialsBean(manager.getBtCommand().mac)
                        if (item != null) {
                            devices.add(item)
                        }
                    }
                    DialScanState.dials.addAll(devices)
                    // All dials are treated as received only when the accumulated list size equals
                    // the announced total.
                    if (total == DialScanState.dials.size) {
                        "接收完所有表盘".alogI()
                        Success(Unit)
                    } else {
                        OtherWise
                    }
                }

                //表盘配置-下发当前指定表盘
                "3101" -> manager.getBtCommand().selectDial(1)
                "3102" -> manager.getBtCommand().selectDial(2)
                "3103" -> manager.getBtCommand().selectDial(3)
                "3111" -> manager.getBtCommand().selectDial(4)

                //健康-实时心率-获取心率
                "7161" -> {
                    // The payload after the 2-byte header is taken as one piece. Its length must
                    // be a multiple of 4, or the whole batch is dropped.
                    val d = data.split(2, data.size - 2)
                    if (d.size < 2) {
                        return@runIo
                    }
                    val hr = d[1]
                    if (hr.size % 4 != 0) { //校验数据
                        return@runIo
                    }
                    val count = hr.size / 4//判断有几组数据
                    for (k in 0 until count) {
                        val tmp = ByteArray(4)
                        System.arraycopy(hr, k * 4, tmp, 0, 4)

                        // Each 4-byte record is split by the manager's slot layout: piece 0 is
                        // read as the value and piece 1 as an offset from the day start.
                        val data = tmp.split(*manager.getSlotRecordParts())
                        val type = data[0].toIntBig()
                        val delay = data[1].toIntBig()
                        // The offset counts minutes. For example, an offset of 90 gives the day
                        // start plus 5,400,000 ms, which is 01:30 of the current day.
                        val timeId = System.currentTimeMillis().cleanDay() + delay * 60 * 1000L
                        //当前时间大于时间点，才上传数据
                        if (timeId < System.currentTimeMillis()) {
                            manager.reportHeartRate(timeId, type, false)
                        }
                    }
                }

                //健康-实时压力-获取压力
                "7162" -> {
                    val d = data.split(2, data.size - 2)
                    if (d.size < 2) {
                        return@runIo
                    }
                    val ox = d[1]
                    if (ox.size % 4 != 0) { //校验数据
                        return@runIo
                    }
                    val count = ox.size / 4//判断有几组数据
                    for (k in 0 until count) {
                        val tmp = ByteArray(4)
                        System.arraycopy(ox, k * 4, tmp, 0, 4)

                        // Pressure records are laid out like the heart-rate slots. The value is
                        // piece 0 and the offset is piece 1.
                        val data = tmp.split(*manager.getSlotRecordParts())
                        val delay = data[1].toIntBig()
                        // Unlike the heart-rate and oxygen branches, this offset counts 30-minute
                        // steps. An offset of 3 gives the day start plus 90 minutes.
                        val timeId = System.currentTimeMillis().cleanDay() + delay * 30 * 60 * 1000L
                        //当前时间大于时间点，才上传数据
                        if (timeId < System.currentTimeMillis()) {
                            manager.reportPressure(timeId, data[0].toIntBig(), false)
                        }
                    }
                }

                //健康-实时心率-手动测量心率
                "7171" -> {
                    // Pieces come from the manager's measurement layout. Piece 1 is a 6-byte
                    // timestamp and piece 2 is the measured value, and fewer than 3 pieces drops
                    // the packet.
                    val data = data.split(*manager.getMeasureRecordParts())
                    if (data.size < 3) {
                        return@runIo
                    }
                    val time = data[1]
                    // The bytes are year offset from 2000, month from 1, day, hour, minute and
                    // second in local time. A month byte of 1 becomes Calendar month 0. A
                    // timestamp shorter than 6 bytes yields 0, and the value is still reported.
                    val timeMillis = run {
                        if (time.size < 6) {
                            0L
                        } else {
                            val calendar = Calendar.getInstance()
                            calendar.set(
                                time[0] + 2000, time[1] - 1, time[2].toInt(),
                                time[3].toInt(), time[4].toInt(), time[5].toInt()
                            )
                            calendar.set(Calendar.MILLISECOND, 0)
                            calendar.timeInMillis
                        }
                    }
                    manager.reportHeartRate(timeMillis, data[2].toIntBig())
                }

                //健康-实时压力-手动测量压力
                "7172" -> {
                    // Same layout and timestamp decoding as the manual heart-rate branch, but the
                    // value goes to reportPressure.
                    val data = data.split(*manager.getMeasureRecordParts())
                    if (data.size < 3) {
                        return@runIo
                    }
                    val time = data[1]
                    val timeMillis = run {
                        if (time.size < 6) {
                            0L
                        } else {
                            val calendar = Calendar.getInstance()
                            calendar.set(
                                time[0] + 2000, time[1] - 1, time[2].toInt(),
                                time[3].toInt(), time[4].toInt(), time[5].toInt()
                            )
                            calendar.set(Calendar.MILLISECOND, 0)
                            calendar.timeInMillis
                        }
                    }
                    manager.reportPressure(timeMillis, data[2].toIntBig())
                }

                //健康--实时血氧-获取血氧
                "7262" -> {
                    // Same 4-byte slot parsing as heart rate, with offsets in minutes, but values
                    // go to reportBloodOxygen.
                    val d = data.split(2, data.size - 2)
                    if (d.size < 2) {
                        return@runIo
                    }
                    val ox = d[1]
                    if (ox.size % 4 != 0) { //校验数据
                        return@runIo
                    }
                    val count = ox.size / 4//判断有几组数据
                    for (k in 0 until count) {
                        val tmp = ByteArray(4)
                        System.arraycopy(ox, k * 4, tmp, 0, 4)

                        val data = tmp.split(*manager.getSlotRecordParts())
                        val delay = data[1].toIntBig()
                        val timeId = System.currentTimeMillis().cleanDay() + delay * 60 * 1000L
                        //当前时间大于时间点，才上传数据
                        if (timeId < System.currentTimeMillis()) {
                            manager.reportBloodOxygen(timeId, data[0].toIntBig(), false)
                        }
                    }
                }

                //健康-实时血氧-手动测量血氧
                "7272" -> {
                    // Same layout and timestamp decoding as the manual heart-rate branch, but the
                    // value goes to reportBloodOxygen.
                    val data = data.split(*manager.getMeasureRecordParts())
                    if (data.size < 3) {
                        return@runIo
                    }
                    val time = data[1]
                    val timeMillis = run {
                        if (time.size < 6) {
                            0L
                        } else {
                            val calendar = Calendar.getInstance()
                            calendar.set(
                                time[0] + 2000, time[1] - 1, time[2].toInt(),
                                time[3].toInt(), time[4].toInt(), time[5].toInt()
                            )
                            calendar.set(Calendar.MILLISECOND, 0)
                            calendar.timeInMillis
                        }
                    }
                    manager.reportBloodOxygen(timeMillis, data[2].toIntBig())
                }

                //健康-获取/同步步数
                "7373" -> data.stepInfo()
                    ?.also { manager.reportStep(it) }

                //健康-获取睡眠25/27byte的数据
                "7575" -> {
                    // Packets shorter than 16 bytes are dropped.
                    if (data.size < 16) {//数据长度不足，直接放弃
                        return@runIo
                    }

                    //判断是否为新版27byte的睡眠
                    val isNew = data.size == 27

                    // The two layouts differ only in their tail. The new one ends in a 3-byte
                    // overview date and 6 more bytes, summing to exactly 27. The old one ends in
                    // 3-byte sleep and wake dates and a 4-byte piece, summing to 28.
                    val data = if (isNew) {
                        data.split(2, 1, 2, 2, 2, 1, 2, 2, 2, 2, 3, 6)
                    } else {
                        data.split(2, 1, 2, 2, 2, 1, 2, 2, 2, 2, 3, 3, 4)
                    }
                    if (data.size < 10) {//数据长度不对，直接放弃
                        return@runIo
                    }
                    val useDay = data[1].toIntBig()//使用天数
                    val deep = data[2].toIntBig()//深睡时长
                    val light = data[3].toIntBig()//浅睡时长
                    val awakeDuration = data[4].toIntBig()//清醒时长
                    val countAwake = data[5].toIntBig()//清醒次数
                    val eye = data[6].toIntBig()//眼动时长
                    // Piece 7 is parsed but not used.
                    data[7].toIntBig()
                    val sleepTime = data[8].toIntBig()//入睡时间
                    val wakeUpTime = data[9].toIntBig()//起床时间

                    val dayStart = System.currentTimeMillis().cleanDay()
                    val startSleepTime: Long
                    val endSleepTime: Long

                    // In the 27-byte layout, times are minutes from the day start. A value above
                    // 540 minutes (09:00) is moved back one day. For example, sleepTime 1380
                    // becomes 23:00 of the previous day, and wakeUpTime 420 stays 07:00 today.
                    if (isNew) {
                        //时间（分钟）大于540则为前一天
                        if (wakeUpTime > 540) {
                            endSleepTime = dayStart + wakeUpTime * 60 * 1000L - 86400000
                        } else {
                            endSleepTime = dayStart + wakeUpTime * 60 * 1000L
                        }

                        if (sleepTime > 540) {
                            startSleepTime = dayStart + sleepTime * 60 * 1000L - 86400000
                        } else {
                            startSleepTime = dayStart + sleepTime * 60 * 1000L
                        }
                    } else {
                        // The old layout carries its own dates. Each time is that date's local
                        // midnight plus the minute count, so no 540-minute rule is needed.
                        val wakeYmd = data[11]
                        val sleepYmd = data[10]
                        endSleepTime = Calendar.getInstance().apply {
                            set(wakeYmd[0] + 2000, wakeYmd[1] - 1, wakeYmd[2].toInt(), 0, 0, 0)
                            set(Calendar.MILLISECOND, 0)
                            timeInMillis += wakeUpTime * 60 * 1000L
                        }.timeInMillis
                        startSleepTime = Calendar.getInstance().apply {
                            set(sleepYmd[0] + 2000, sleepYmd[1] - 1, sleepYmd[2].toInt(), 0, 0, 0)
                            set(Calendar.MILLISECOND, 0)
                            timeInMillis += sleepTime * 60 * 1000L
                        }.timeInMillis
                    }

                    // In both layouts only the first three bytes of the date piece are used, as
                    // year, month and day. They are stored as raw byte values.
                    val ymdToday: ByteArray
                    if (isNew) {
                        //睡眠总览的日期
                        ymdToday = data[10]
                    } else {
                        //获取今天的年月日
                        ymdToday = data[12]
                    }

                    "开始时间：${TimeUtil.getDateTime(startSleepTime)}，结束时间：${TimeUtil.getDateTime(endSleepTime)}".alogI()
                    //睡眠总览
                    manager.setSleepTotal(SleepTotal().apply {
                        // Stamped with today's day start. "9596" compares this value with the
                        // details' timeId, so a total from another day is discarded.
                        timeId = System.currentTimeMillis().cleanDay() //用于删除的id
                        type = useDay
                        mac = manager.getBtCommand().mac
                        deepSleep = deep
                        lightSleep = light
                        awake = awakeDuration
                        eyeMovement = eye
                        year = ymdToday[0].toInt()
                        month = ymdToday[1].toInt()
                        day = ymdToday[2].toInt()
                        awakeTimes = countAwake
                        // Total sleep counts only deep and light sleep. Awake and eye-movement
                        // time are excluded.
                        sleepAllTime = (deep + light).toLong()
                        startTimeMillis = startSleepTime
                        endTimeMillis = endSleepTime
                    })
                }

                //健康-设置7天喝水
                "7672" -> {
                    // The reply is split as header, 1 byte and a 6-byte piece. That 6-byte piece
                    // is echoed back after a fixed 2-byte prefix, followed by 1 when the matching
                    // reminder is on and the split yields at least 3 pieces, and 2 otherwise.
                    val data = data.split(2, 1, 6)
                    val onOff = data.size >= 3 && manager.getBtCommand().isDrinkReminderOn()
                    manager.getBtCommand().sendRaw(byteArrayOf(0x36, 0x54) + data[2] + byteArrayOf(if (onOff) 1 else 2))
                }

                //健康-设置7天心率
                "7673" -> {
                    // Same echo pattern as "7672", with its own prefix and the heart-rate monitor
                    // flag.
                    val data = data.split(2, 1, 6)
                    val onOff = data.size >= 3 && manager.getBtCommand().isHeartRateMonitorOn()
                    manager.getBtCommand().sendRaw(byteArrayOf(0x36, 0x52) + data[2] + byteArrayOf(if (onOff) 1 else 2))
                }

                //健康-设置7天血氧
                "7674" -> {
                    // Same echo pattern as "7672", with its own prefix and the blood-oxygen
                    // monitor flag.
                    val data = data.split(2, 1, 6)
                    val onOff = data.size >= 3 && manager.getBtCommand().isBloodOxygenMonitorOn()
                    manager.getBtCommand().sendRaw(byteArrayOf(0x36, 0x53) + data[2] + byteArrayOf(if (onOff) 1 else 2))
                }

                //健康-设置7天压力
                "7675" -> {
                    // Same echo pattern as "7672", with its own prefix and the pressure monitor
                    // flag.
                    val data = data.split(2, 1, 6)
                    val onOff = data.size >= 3 && manager.getBtCommand().isPressureMonitorOn()
                    manager.getBtCommand().sendRaw(byteArrayOf(0x36, 0x51) + data[2] + byteArrayOf(if (onOff) 1 else 2))
                }

                //运动-运动总结 (reply to 36 36); 9696 carries the details and 9697 ends the record
                "7676" -> manager.getSportHandler().parseSportTotal(data)

                //设备-获取/同步电量
                "7878" -> {
                    // Only packets whose byte after the header reads as 2 update the battery
                    // level. All other values, or a missing byte, are ignored.
                    val a = data.split(2, 1)
                    if (a.size < 2) {
                        return@runIo
                    } else {
                        val type = a[1].toIntBig()
                        if (type != 2) {
                            return@runIo
                        }
                    }
                    data.status()?.also { manager.getBtCommand().notifyBattery(it.electricity) }
                }


                //健康-获取睡眠详细数据
                "9595" -> {
                    //睡眠时间
                    val startTime = System.currentTimeMillis().cleanDay()

                    // The payload after the header holds packed 8-byte detail records. Trailing
                    // bytes that do not fill a record are not counted in `size`.
                    val data = data.split(2, data.size - 2)
                    if (data.size < 2) {
                        return@runIo
                    }

                    //睡眠详细数据个数
                    val size = (data[1].size) / 8
                    "睡眠详细数据个数=$size".alogI()
                    if (size > 0) {
                        val listOfByteArray = data[1].split(8)
                        for (byteArray in listOfByteArray) {
                            val toHex = byteArray.toHex(false)
                            // Records that are all 0xFF or all zero are skipped as empty slots.
                            if (toHex == "FFFFFFFFFFFFFFFF" || toHex == "0000000000000000") {
                                continue
                            } else {
                                val detail = byteArray.sleepDetail(manager.getBtCommand().mac)
                                if (detail != null) {
                                    // Each detail gets today's day start as its timeId, matching
                                    // the SleepTotal stamp so "9596" can confirm both belong to
                                    // the same day.
                                    detail.timeId = startTime
                                    "睡眠详细数据=ID${startTime}   ${TimeUtil.getDateTimeMs(detail.timeMillis)}    mode=${detail.mode}    flag=${detail.flag}".alogI()
                                    manager.getSleepDetails().add(detail)
                                }
                            }
                        }
                    }
                }

                //健康-睡眠数据接收完成
                "9596" -> {
                    //等待5秒
                    delay(5000L)

                    //接收睡眠数据完成
                    val startTime = System.currentTimeMillis().cleanDay()
                    "接收睡眠数据完成".alogI()
                    // The handler waits 5 seconds before reading what the manager has collected. A
                    // missing total clears all sleep state through reset().
                    if (manager.getSleepTotal() == null) {
                        //睡眠信息接收不完整
                        "睡眠数据不一致，丢弃".alogI()
                        manager.reset()
                        return@runIo
                    }
                    // The details must be non-empty, and both the total and the first detail must
                    // carry today's day start. Otherwise everything is discarded. This also covers
                    // data collected before midnight but finished after it.
                    if (manager.getSleepDetails().isNullOrEmpty() || manager.getSleepTotal() == null || manager.getSleepTotal()!!.timeId != startTime || manager.getSleepDetails()[0].timeId != startTime) {
                        //睡眠信息接收不完整
                        "睡眠数据不一致，丢弃".alogI()
                        manager.reset()
                        return@runIo
                    }
                    //结束回传睡眠数据
                    manager.reportSleep(manager.getSleepTotal()!!, manager.getSleepDetails().toMutableList())
                    //停止接收睡眠数据
                    manager.getBtCommand().sendRaw(byteArrayOf(0x95.toByte(), 0x97.toByte()))
                    // Reset runs after the report and the stop command, so the next sync starts
                    // with no total and an empty detail list.
                    manager.reset()
                }

                //运动-运动详细数据
                "9696" -> manager.getSportHandler().parseSportDetails(data)

                //运动-运动数据接收完成
                "9697" -> manager.getSportHandler().finishSportRecord(data)

                //设备-下载/上传日志
                "AA01" -> manager.getBtCommand().sendRaw(byteArrayOf(0xaa.toByte(), 0x02))
            }
        }).tryAwait()
    }
}
