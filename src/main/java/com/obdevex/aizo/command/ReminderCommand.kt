/*
 * Encodes alarm, incoming-call and medication reminders into byte commands and sends them over the
 * shared WatchConnection. Every method first checks that the connection is up and that watchConfig
 * enables the matching feature. If that check fails, nothing is sent: sendAlarm and sendMedication
 * return false, the getters return an empty list, and sendIncomingCall does nothing. The setters
 * build the payload as a list of byte chunks joined by appendToBytes, then either wait for a reply
 * through sendAndAwait or send it with sendRaw.
 */
package com.obdevex.aizo.command

import com.obdevex.aizo.codec.TimeCodec
import com.obdevex.aizo.connection.WatchConnection
import com.obdevex.aizo.ext.alarmClock
import com.obdevex.aizo.ext.appendToBytes
import com.obdevex.aizo.ext.medicationRemind
import com.obdevex.aizo.ext.toByteBig
import com.obdevex.aizo.ext.toBytesLength
import com.obdevex.aizo.ext.unicodeEncode
import com.obdevex.aizo.sdk.bean.AlarmClock
import com.obdevex.aizo.sdk.bean.MedicationRemind

/**
 * 提醒指令集，包括闹钟、来电、用药提醒等
 *
 */
class ReminderCommand(
    /**
     * 指令执行者
     */
    connection: WatchConnection) : ScopedExecutor(connection) {

    /**
     * Same connection that is passed to ScopedExecutor, kept here so every command method can use
     * it directly.
     */
    val command: WatchConnection = connection

    /**
     * 设置闹钟
     *
     * @param alarmClock 闹钟
     * @return 是否成功
     */
    fun sendAlarm(alarmClock: AlarmClock) : Boolean {
        if (command.connected && command.watchConfig.alarm) {
            val bytesList = mutableListOf<ByteArray>()
            bytesList.add(byteArrayOf(52, 52))
            bytesList.add(TimeCodec.encodeTime())

            // time counts minutes and is split into hour and minute, so 450 gives hour 7 and
            // minute 30.
            val hour = alarmClock.time/60
            val min = alarmClock.time%60
            // A cycle of zero is sent as 0x80 instead of zero; any other value goes out unchanged,
            // cut to one byte.
            val cycle = if (alarmClock.cycle == 0) 0x80 else alarmClock.cycle
            // Fixed six-byte block: alarm id, a constant 1, cycle, hour, minute, then 1 or 0 for
            // isOpen.
            bytesList.add(byteArrayOf(alarmClock.alarmId.toByte(), 1,  cycle.toByte(), hour.toByte(), min.toByte(), if (alarmClock.isOpen) 1 else 0))

            // The name is unicode-encoded first, then fitted to a 32-byte field by toBytesLength.
            bytesList.add(alarmClock.name.unicodeEncode().toBytesLength(32))
            bytesList.add(byteArrayOf(alarmClock.status.toByte()))
            // Waits for the reply that matches the second argument. A null or short reply falls
            // through to false; otherwise success means byte 8 equals 1.
            val bytes = command.sendAndAwait(bytesList.appendToBytes(), byteArrayOf(116, 116))
            if (bytes != null && bytes.size > 8) {
                return bytes[8].toInt() == 1
            }
        }
        return false
    }

    /**
     * 获取闹钟列表
     *
     * @return 闹钟列表
     */
    fun getAlarmClocks() : List<AlarmClock> {
        if (command.connected && command.watchConfig.alarm) {
            // The request is the two-byte command followed by the current encoded time. Parsing is
            // left to the alarmClock extension, which tags the results with the watch mac; a null
            // result becomes an empty list, so callers never get null.
            val bytes = command.sendAndAwait(byteArrayOf(52, 53) + TimeCodec.encodeTime(), byteArrayOf(52, 54))
            return bytes.alarmClock(command.mac) ?: mutableListOf()
        }
        return mutableListOf()
    }

    /**
     * 获取吃药闹钟列表
     *
     * @return 吃药闹钟列表
     */
    fun getMedicationReminds() : List<MedicationRemind> {
        if (command.connected && command.watchConfig.medicine) {
            val bytes = command.sendAndAwait(byteArrayOf(16, 18) + TimeCodec.encodeTime(), byteArrayOf())
            // As with alarms, a null parse result becomes an empty list.
            return bytes.medicationRemind(command.mac) ?: mutableListOf()
        }
        return mutableListOf()
    }

    /**
     * 发送来电
     *
     * @param type 类型
     * @param name 来电名字
     * @param  number  电话号码
     */
    fun sendIncomingCall(type : Int, name: String, number: String) {
        if (command.connected && command.watchConfig.incomingCall) {
            val bytesList = mutableListOf<ByteArray>()
            bytesList.add(byteArrayOf())
            bytesList.add(type.toByteBig())
            // The number goes through toBytesLength(20) directly, without the unicode encoding
            // that the name gets.
            bytesList.add(number.toBytesLength(20))
            bytesList.add(name.unicodeEncode().toBytesLength(32))
            // Sent without waiting for any reply, so the caller gets no confirmation.
            command.sendRaw(bytesList.appendToBytes())
        }
    }

    /**
     * 发送吃药闹钟
     *
     * @param medicationRemind 吃药闹钟
     * @return 是否成功
     */
    fun sendMedication(medicationRemind: MedicationRemind) : Boolean {
        if (command.connected && command.watchConfig.medicine) {
            val bytesList = mutableListOf<ByteArray>()
            bytesList.add(byteArrayOf())
            bytesList.add(medicationRemind.remianId.toByteBig(1))

            val MAX_TIME = 0xff.toByte()
            // 不足5组提醒，其余的用0xffff填充
            val maxTime = byteArrayOf(MAX_TIME, MAX_TIME)
            val timeList = medicationRemind.remindTime
            // Always writes exactly five time slots, and list entries past the fifth are ignored.
            // Entry i gives hour and minute, and each missing entry gets the 0xff 0xff filler.
            // Example: remindTime [480, 1200] gives 8:00 and 20:00 followed by three filler slots,
            // and a null or empty list gives five fillers.
            for (i in 0 .. 4) {
                if (timeList != null && timeList.isNotEmpty() && timeList.size > i) {
                    bytesList.add((timeList[i]/60).toByteBig())
                    bytesList.add((timeList[i]%60).toByteBig())
                } else {
                    bytesList.add(maxTime)
                }
            }
            // Same zero-to-0x80 cycle rule as in sendAlarm.
            val cycle = if (medicationRemind.cycle == 0) 0x80 else medicationRemind.cycle
            bytesList.add(byteArrayOf(cycle.toByte()))

            bytesList.add(medicationRemind.medicationName.unicodeEncode().toBytesLength(32))
            bytesList.add(byteArrayOf(medicationRemind.status.toByte()))

            val bytes = command.sendAndAwait(bytesList.appendToBytes(), byteArrayOf())
            // Same success rule as in sendAlarm: the reply must be longer than eight bytes and
            // byte 8 must equal 1.
            if (bytes != null && bytes.size > 8) {
                return bytes[8].toInt() == 1
            }
        }
        return false
    }
}
