/*
 * Holds one watch link over either Bluetooth LE GATT or a serial-port stream, chosen by connType
 * (1 for LE, 2 for serial), and carries all traffic to and from it. Outgoing bytes go through
 * sendCommand and sendPacket. These stamp a sequence number with packetCodec and queue the package
 * on a per-characteristic GattWriter or on streamSender. A request can also register a listener in
 * callbackMap under its responder bytes. Notifications enter onNotify, which parses the frame
 * under packetCodec's lock, acknowledges it by sequence number, and passes the payload to the
 * matching listener or to a HealthMeasure-driven CommandHandler. sendAndAwait blocks a worker
 * thread on that round trip with a timeout, and close cancels outstanding waits through
 * timeoutList.
 */
package com.obdevex.aizo.connection

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattService
import android.os.Handler
import android.os.Looper
import com.obdevex.aizo.ble.packet.BlePkgByte
import com.obdevex.aizo.ble.packet.GattWriter
import com.obdevex.aizo.ble.packet.ParseResult
import com.obdevex.aizo.ble.packet.SendPackage
import com.obdevex.aizo.ble.packet.StreamSender
import com.obdevex.aizo.ble.ext.alog
import com.obdevex.aizo.ble.ext.alogB
import com.obdevex.aizo.ble.ext.alogI
import com.obdevex.aizo.ble.lib.BleDevice
import com.obdevex.aizo.ble.lib.SppDevice
import com.obdevex.aizo.ble.util.ALifeScope
import com.obdevex.aizo.ble.util.BleUtil
import com.obdevex.aizo.ble.packet.EncodingConfig
import com.obdevex.aizo.ext.appendToBytes
import com.obdevex.aizo.ext.binaryToInt
import com.obdevex.aizo.ext.split
import com.obdevex.aizo.ext.toBinaryString
import com.obdevex.aizo.ext.toByteBig
import com.obdevex.aizo.ext.toByteArraryByByte
import com.obdevex.aizo.ext.toHex
import com.obdevex.aizo.ext.toIntBig
import com.obdevex.aizo.ext.getScreen
import com.obdevex.aizo.command.AlarmClockComparator
import com.obdevex.aizo.command.AppPackageNames
import com.obdevex.aizo.command.CommandHandler
import com.obdevex.aizo.command.DeviceProbe
import com.obdevex.aizo.command.DialSender
import com.obdevex.aizo.command.DiyDialCommand
import com.obdevex.aizo.command.StepCommand
import com.obdevex.aizo.command.HealthMeasure
import com.obdevex.aizo.command.MedicationIdComparator
import com.obdevex.aizo.command.ReminderCommand
import com.obdevex.aizo.command.WeatherCommand
import com.obdevex.aizo.command.SequenceCommand
import com.obdevex.aizo.command.WatchCommand
import com.obdevex.aizo.codec.ByteConcat
import com.obdevex.aizo.callback.BleRequestListener
import com.obdevex.aizo.callback.BleByteCallback
import com.obdevex.aizo.sdk.bean.AlarmClock
import com.obdevex.aizo.sdk.bean.ContactInfo
import com.obdevex.aizo.sdk.bean.DrinkRemind
import com.obdevex.aizo.sdk.bean.MedicationRemind
import com.obdevex.aizo.sdk.bean.SitRemind
import com.obdevex.aizo.sdk.callback.AizoBatteryCallback
import com.obdevex.aizo.sdk.callback.AizoBloodOxygenCallback
import com.obdevex.aizo.sdk.callback.AizoDeviceConnectCallback
import com.obdevex.aizo.sdk.callback.AizoFindPhoneCallback
import com.obdevex.aizo.sdk.callback.AizoHeartRateCallback
import com.obdevex.aizo.sdk.callback.AizoPressureCallback
import com.obdevex.aizo.sdk.callback.AizoResetCallback
import com.obdevex.aizo.sdk.callback.AizoSleepCallback
import com.obdevex.aizo.sdk.callback.AizoSportDataCallback
import com.obdevex.aizo.sdk.callback.AizoStepCallback
import com.obdevex.aizo.sdk.callback.AizoWeatherCallback
import com.obdevex.aizo.sdk.listener.AizoSportListener
import com.obdevex.aizo.sdk.result.DeviceStatus
import com.obdevex.aizo.sdk.result.SwitchConfig
import com.obdevex.aizo.sdk.result.WatchAbout
import com.obdevex.aizo.sdk.result.WatchConfig
import java.util.Collections
import java.util.UUID
import java.util.concurrent.ConcurrentSkipListMap
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeout
import kotlin.jvm.internal.Ref

/**
 * Constructor values are fixed for the life of the connection. With a connType other than 1 or 2,
 * sendPacket and sendWithSeq return null, so sendCommand reports error 1. deviceDisconnect then
 * does nothing.
 */
class WatchConnection(
    val mac: String,
    val device: BluetoothDevice?,
    val connType: Int,
    val reconnect: Boolean,
    val retryCount: Int,
    val compId: String,
    val flag: Boolean
) {
    /**
     * Changed only through onConnectionChanged, which ignores repeats. forEachCallback drops every
     * notification while this is false.
     */
    var connected = false
    /**
     * Set by disconnect before the link is torn down. It lets disconnectAll(true) reach the
     * connect callbacks and keeps notifyConnectError quiet during a deliberate disconnect.
     */
    var disconnecting = false

    /**
     * Each feature method checks a flag here before sending. resetState assigns the same
     * watchConfigDefault object every time, so writes such as openMeasure land on that shared
     * object.
     */
    var watchConfig: WatchConfig = WatchConfig()
    var watchAbout: WatchAbout? = null
    var switchConfig: SwitchConfig? = null
    var deviceStatus: DeviceStatus? = null
    /**
     * Two values, replaced by updateScreen from watchAbout.
     */
    var screen: IntArray = intArrayOf(0, 0)
    /**
     * Passed to BleDevice. It is separate from packetCodec.mtu, which sendCommand uses for its
     * size limit.
     */
    val mtu: Int = 247

    /**
     * Reset to 0 by close.
     */
    var packetIndex: Int = 0
    /**
     * Passed to SppDevice as its buffer size.
     */
    val bufferSize: Int = 1024

    val serviceUuid: UUID = UUID.fromString("")
    val writeUuid: UUID = UUID.fromString("")
    val ackUuid: UUID = UUID.fromString("")
    /**
     * These strings are the bufferMap keys for the write and acknowledgement characteristics. They
     * match because registerWriter also keys by uuid.toString().
     */
    val hexWriteKey: String = writeUuid.toString()
    val ackKey: String = ackUuid.toString()

    /**
     * Created on first use. runOnMain posts through it when called off the main thread.
     */
    val mainHandler by lazy { Handler(Looper.getMainLooper()) }
    /**
     * Filled by registerWriter and emptied by clearWriters. sendPacket looks up its channel here,
     * and sendWithSeq looks up ackKey, so a missing entry makes the send return null.
     */
    internal val bufferMap by lazy { ConcurrentSkipListMap<String, GattWriter>() }
    /**
     * Holds at most one listener per key, "hex" plus the responder's hex. A newer request with the
     * same responder replaces the older listener. onNotify removes an entry before calling it, so
     * each registration fires at most once.
     */
    internal val callbackMap by lazy { ConcurrentSkipListMap<String, BleRequestListener>() }
    /**
     * Built lazily from the constructor values. sendCommand only reads its isConnect flag, and
     * deviceDisconnect only uses it on the LE path.
     */
    val bleDevice by lazy {
        BleDevice(
            mac,
            device,
            mtu,
            3,
            reconnect,
            retryCount,
            serviceUuid,
            UUID.fromString(""),
            listOf(
                UUID.fromString(""),
                UUID.fromString(""),
                UUID.fromString(""),
                UUID.fromString(""),
                UUID.fromString(""),
                ackUuid
            )
        )
    }
    /**
     * Serial-port counterpart of bleDevice, read only when connType is 2.
     */
    val sppDevice by lazy {
        SppDevice(
            mac,
            device,
            UUID.fromString(""),
            bufferSize,
            reconnect,
            retryCount
        )
    }

    /**
     * When this is null, the four sport methods report success without doing anything.
     */
    var sportListener: AizoSportListener? = null
    /**
     * Runs callback fan-out started off the main thread and launchBlock jobs. close shuts it down.
     */
    val scope by lazy { ALifeScope(true) }
    /**
     * Shared framing state: the outgoing sequence counter, the mtu limit and the parser fields.
     * onNotify parses while holding its monitor.
     */
    val packetCodec by lazy { PacketBuilder() }
    /**
     * Collects coroutine contexts from sendBlocking so that cancelTimeouts can cancel any wait
     * that is still pending.
     */
    val timeoutList by lazy { Collections.synchronizedList(ArrayList<CoroutineContext>()) }
    internal val gattHandler by lazy { ConnectCallbackHandler(this) }
    /**
     * Outgoing queue for the serial path. While it is null, serial sends return null.
     */
    internal var streamSender: StreamSender? = null
    val watchConfigDefault by lazy { WatchConfig() }

    /**
     * Plain lists, iterated by index on the main thread or in scope.
     */
    val connectCallbacks = ArrayList<AizoDeviceConnectCallback>()
    val heartRateCallbacks = ArrayList<AizoHeartRateCallback>()
    val pressureCallbacks = ArrayList<AizoPressureCallback>()
    val bloodOxygenCallbacks = ArrayList<AizoBloodOxygenCallback>()
    val sleepCallbacks = ArrayList<AizoSleepCallback>()
    val stepCallbacks = ArrayList<AizoStepCallback>()
    val batteryCallbacks = ArrayList<AizoBatteryCallback>()
    val findPhoneCallbacks = ArrayList<AizoFindPhoneCallback>()
    val weatherCallbacks = ArrayList<AizoWeatherCallback>()
    val sportDataCallbacks = ArrayList<AizoSportDataCallback>()
    val resetCallbacks = ArrayList<AizoResetCallback>()
    /**
     * Type lookups use find, so the first instance of a class is the one used. close releases
     * every handler in this order.
     */
    val commandHandlers: List<WatchCommand> by lazy {
        arrayListOf<WatchCommand>(
            HealthMeasure(this),
            DiyDialCommand(this),
            DialSender(this),
            StepCommand(this),
            ReminderCommand(this),
            DeviceProbe(this),
            AppPackageNames(this),
            WeatherCommand(this),
            SequenceCommand(this)
        )
    }

    /**
     * onConnectionChanged(false) returns at once here because connected starts false. Only
     * resetState has an effect.
     */
    init {
        resetState()
        onConnectionChanged(false)
    }

    /**
     * Does nothing if the service or the characteristic is missing. A second call for the same
     * UUID replaces the earlier writer.
     */
    fun registerWriter(gatt: BluetoothGatt, service: BluetoothGattService?, uuid: UUID) {
        if (service != null) {
            val characteristic = service.getCharacteristic(uuid)
            if (characteristic != null) {
                bufferMap[uuid.toString()] = GattWriter(gatt, characteristic)
            }
        }
    }

    /**
     * Drops everything read from the watch and falls back to the shared default config. After
     * this, every feature flag check reads the default values.
     */
    fun resetState() {
        switchConfig = null
        deviceStatus = null
        watchAbout = null
        watchConfig = watchConfigDefault
    }

    /**
     * Each queue is emptied and its busy flag cleared before the map is dropped, so pending
     * packages are discarded rather than sent. With streamSender nulled, serial sends fail until a
     * new sender is assigned.
     */
    fun clearWriters() {
        if (bufferMap.isNotEmpty()) {
            bufferMap.forEach { (_, writer) ->
                writer.queue.clear()
                writer.busy = false
            }
        }
        bufferMap.clear()
        streamSender?.let { sender ->
            sender.queue.clear()
            sender.busy = false
        }
        streamSender = null
    }

    private fun probeCommand(): DeviceProbe? {
        return commandHandlers.find { it is DeviceProbe } as? DeviceProbe
    }

    /**
     * Passes 2 to probeDevice, while unbind passes 1. A true result triggers a full disconnect,
     * and that result is returned.
     */
    fun reset(): Boolean {
        val command = probeCommand() ?: return false
        val handled = command.probeDevice(2)
        if (handled) {
            disconnect()
        }
        return handled
    }

    /**
     * Rejects the call unless the link is up, tempSet is on and statusByte is 1 or 2. For status 2
     * the payload is {34, 3, 2}. A reply such as [x, y, 1] gives true. A reply with 2 or fewer
     * bytes, or no reply within the 5 s wait, gives false.
     */
    fun setTemperatureType(statusByte: Int): Boolean {
        val command = probeCommand() ?: return false
        if (!(command.connection.connected &&
                command.connection.watchConfig.tempSet &&
                (statusByte == 1 || statusByte == 2))
        ) {
            return false
        }
        val payload = byteArrayOf(34, 3, statusByte.toByte())
        val response = command.connection.sendAndAwait(payload, byteArrayOf())
        return response != null && response.size > 2 && response[2].toInt() == 1
    }

    /**
     * Same gate and reply check as setTemperatureType. It requires timeSet, and the second payload
     * byte is 5.
     */
    fun setTimeBinary(statusByte: Int): Boolean {
        val command = probeCommand() ?: return false
        if (!(command.connection.connected &&
                command.connection.watchConfig.timeSet &&
                (statusByte == 1 || statusByte == 2))
        ) {
            return false
        }
        val payload = byteArrayOf(34, 5, statusByte.toByte())
        val response = command.connection.sendAndAwait(payload, byteArrayOf())
        return response != null && response.size > 2 && response[2].toInt() == 1
    }

    /**
     * Passes 1 to probeDevice, and disconnects only when that returns true.
     */
    fun unbind(): Boolean {
        val command = probeCommand() ?: return false
        val handled = command.probeDevice(1)
        if (handled) {
            disconnect()
        }
        return handled
    }

    /**
     * Requires a live link and the alarm feature flag. The alarm is sent with status 1 and the
     * first free id.
     */
    fun addAlarm(alarm: AlarmClock): Boolean {
        val command = commandHandlers.find { it is ReminderCommand } as? ReminderCommand ?: return false
        if (!(command.command.connected && command.command.watchConfig.alarm)) {
            return false
        }
        // The list is copied before sorting, so the handler's own list is not reordered.
        val alarms = command.getAlarmClocks().toMutableList()
        if (alarms.size > 1) {
            alarms.sortWith(AlarmClockComparator())
        }
        // First free id in the sorted list, starting at 1
        var expectedId = 1
        // With ids in list order [1, 2, 4], the scan stops at 4 and assigns 3. An empty list gives
        // 1. The scan stops at the first mismatch, so it relies on the list being in ascending id
        // order.
        for (existing in alarms) {
            if (existing.alarmId != expectedId) {
                break
            }
            expectedId++
        }
        alarm.status = 1
        alarm.alarmId = expectedId
        return command.sendAlarm(alarm)
    }

    /**
     * Keeps the caller's alarmId and sends status 2. addAlarm uses 1 and deleteAlarm uses 3.
     */
    fun updateAlarm(alarm: AlarmClock): Boolean {
        val command = commandHandlers.find { it is ReminderCommand } as? ReminderCommand ?: return false
        if (!(command.command.connected && command.command.watchConfig.alarm)) {
            return false
        }
        alarm.status = 2
        return command.sendAlarm(alarm)
    }

    /**
     * Sends the existing alarmId with status 3.
     */
    fun deleteAlarm(alarm: AlarmClock): Boolean {
        val command = commandHandlers.find { it is ReminderCommand } as? ReminderCommand ?: return false
        if (!(command.command.connected && command.command.watchConfig.alarm)) {
            return false
        }
        alarm.status = 3
        return command.sendAlarm(alarm)
    }

    /**
     * Same first-gap id search as addAlarm, on remianId, gated by the medicine flag. The status is
     * set to 1 before the id is chosen.
     */
    fun addMedication(medication: MedicationRemind): Boolean {
        val command = commandHandlers.find { it is ReminderCommand } as? ReminderCommand ?: return false
        if (!(command.command.connected && command.command.watchConfig.medicine)) {
            return false
        }
        medication.status = 1
        val reminds = command.getMedicationReminds().toMutableList()
        if (reminds.size > 1) {
            reminds.sortWith(MedicationIdComparator())
        }
        var expectedId = 1
        for (existing in reminds) {
            if (existing.remianId != expectedId) {
                break
            }
            expectedId++
        }
        medication.remianId = expectedId
        return command.sendMedication(medication)
    }

    /**
     * Keeps remianId as given and sends status 2.
     */
    fun updateMedication(medication: MedicationRemind): Boolean {
        val command = commandHandlers.find { it is ReminderCommand } as? ReminderCommand ?: return false
        if (!(command.command.connected && command.command.watchConfig.medicine)) {
            return false
        }
        medication.status = 2
        return command.sendMedication(medication)
    }

    /**
     * Sends status 3 with the caller's remianId.
     */
    fun deleteMedication(medication: MedicationRemind): Boolean {
        val command = commandHandlers.find { it is ReminderCommand } as? ReminderCommand ?: return false
        if (!(command.command.connected && command.command.watchConfig.medicine)) {
            return false
        }
        medication.status = 3
        return command.sendMedication(medication)
    }

    /**
     * Silently returns while disconnected or when the list is empty. Each callback runs inside its
     * own try/catch, so one throwing callback does not stop the others. On the main thread the
     * loop runs before this returns; otherwise it is launched in scope and runs later.
     */
    fun <T> forEachCallback(callbacks: List<T>, action: (T) -> Unit) {
        if (!connected || callbacks.isEmpty()) {
            return
        }
        val block: () -> Unit = {
            for (index in callbacks.indices) {
                try {
                    action(callbacks[index])
                } catch (_: Throwable) {
                }
            }
        }
        if (BleUtil.isMainThread()) {
            block()
        } else {
            scope.launch { block() }
        }
    }

    /**
     * Splits a notification into 2 bytes read as the length, 2 bytes of bit fields, 2 bytes read
     * as the result/sequence, and the payload. A 10-byte notification gives parts of 2, 2, 2 and 4
     * bytes. Six bytes or fewer gives ParseResult(1) with no package. The channel is only checked
     * for being non-empty.
     */
    private fun parseNotify(parser: PacketBuilder, channel: String, data: ByteArray): ParseResult? {
        if (channel.isEmpty() || data.isEmpty()) return null
        val headerLength = 2
        val channelLength = 2
        val retryLength = 2
        val payloadLength = data.size - headerLength - channelLength - retryLength
        if (payloadLength <= 0) return ParseResult(1)

        val parts = data.split(headerLength, channelLength, retryLength, payloadLength)
        if (parts.size != 4) return null

        val retryBytes = parts[0]
        val messageBytes = parts[1]
        val resultBytes = parts[2]
        val payloadBytes = parts[3]

        // The second header word is a bit field; each substring selects one field
        val messageBits = messageBytes.toBinaryString()
        // Bits 11–12 of the second word. Frames whose value equals maxRetry or typeFlag are
        // dropped as null. The substring calls need a string of at least 16 characters; a shorter
        // one throws, and onNotify catches that.
        val retry = messageBits.substring(11, 13).binaryToInt()
        if (retry == parser.maxRetry) return null
        if (retry == parser.typeFlag) return null

        val length = retryBytes.toIntBig()
        val parseMode = messageBits.substring(8, 10).binaryToInt()
        val ack = messageBits.substring(10, 11).binaryToInt()
        val version = messageBits.substring(0, 2).binaryToInt()
        val subVersion = messageBits.substring(2, 4).binaryToInt()
        val peel = messageBits.substring(4, 8).binaryToInt()
        // Bits 13–15 are read but not kept.
        messageBits.substring(13, 16).binaryToInt()

        val pkg = BlePkgByte(version, subVersion, ack, peel, length).apply {
            this.parseMode = parseMode
            this.result = resultBytes.toIntBig()
            byteMap.add(payloadBytes)
        }

        // Only one payload part was added, so this sum is just the payload size.
        var currentLength = 0
        if (pkg.byteMap.isNotEmpty()) {
            for (part in pkg.byteMap) {
                currentLength += part.size
            }
        }

        val pkgLength = pkg.pkgLength
        // The frame completes only when pkgLength is positive and equals the collected bytes. A
        // verifyPackage result of 0 returns the package with its parts cleared. Any other value is
        // returned as the code together with the package. Anything else gives null.
        if (pkgLength > 0 && pkgLength == currentLength) {
            if (pkg.ack == 1) {
                pkg.result.alogB("")
            }
            val check = pkg.verifyPackage()
            if (check == 0) {
                if (pkg.byteMap.isNotEmpty()) {
                    pkg.byteMap.clear()
                }
                return ParseResult(pkg)
            }
            return ParseResult(check, pkg)
        }
        return null
    }

    /**
     * Ignores a call that repeats the current state. On connect, ConnectAllAction runs on the main
     * thread only when callbacks exist. On disconnect, state is reset and disconnectAll(true)
     * runs, which notifies only when disconnecting is set.
     */
    fun onConnectionChanged(isConnect: Boolean) {
        if (connected == isConnect) {
            return
        }
        connected = isConnect
        if (connected) {
            "connectCallback".alogB()
            connectCallbacks.size.alogB("callbackList.size")
            if (connectCallbacks.isNotEmpty()) {
                runOnMain(ConnectAllAction(this))
            }
            return
        }
        resetState()
        disconnectAll(true)
    }

    /**
     * A parse failure or exception is logged as hex and ends here, as does a result without a
     * package. Codes 1 and 2 only echo their code back when the frame asks for an ack.
     */
    fun onNotify(serverUUID: UUID, data: ByteArray) {
        val parsed = synchronized(packetCodec) {
            try {
                parseNotify(packetCodec, serverUUID.toString(), data)
            } catch (e: Throwable) {
                alog(e)
                null
            }
        } ?: run {
            data.toHex().alogB("")
            return
        }

        val pkg = parsed.pkg ?: return
        // Acknowledge the sequence number with the parse status
        when (parsed.code) {
            0 -> {
                // The result field serves as the sequence number for the acknowledgement. -1 means
                // there is none, so neither the ack nor the dispatch happens.
                val seq = pkg.result
                if (pkg.ack == 1 && seq != -1) {
                    "$seq".alogB()
                    "ACK返回请求成功".alogI()
                    // The ack reuses the watch's sequence number with status byte 0 and goes
                    // through the ackKey writer or streamSender. It does not advance
                    // packetCodec.sequence.
                    sendWithSeq(seq, byteArrayOf(0))
                }
                if (seq != -1) {
                    if (pkg.parseMode == 1) {
                        val payload = pkg.payload
                        if (payload != null && payload.isNotEmpty()) {
                            payload.toHex().alogB("")
                            var dispatched = false
                            // The first two payload bytes form the same "hex" key that sendPacket
                            // registers from responder bytes. A request whose responder equals a
                            // reply's first two bytes receives that reply.
                            val parts = payload.split(2)
                            if (parts.size >= 1 && parts[0].size >= 2) {
                                val key = "hex${parts[0].toHex()}"
                                if (callbackMap.isNotEmpty() && callbackMap.containsKey(key) && callbackMap[key] != null) {
                                    val callback = callbackMap[key]
                                    callbackMap.remove(key)
                                    callback?.onPacket(pkg)
                                    dispatched = true
                                }
                            }
                            if (!dispatched) {
                                // Unclaimed payloads go to HealthMeasure's scope as a
                                // CommandHandler, keyed by the first two bytes in toHex(false)
                                // form. A missing handler or a first part shorter than 2 bytes
                                // drops the payload.
                                val client = commandHandlers.find { it is HealthMeasure } as? HealthMeasure ?: return
                                val payloadData = pkg.payload
                                if (payloadData == null || payloadData.isEmpty()) {
                                    return
                                }
                                val parts = payloadData.split(2)
                                if (parts[0].size != 2) {
                                    return
                                }
                                val cmd = parts[0].toHex(false)
                                cmd.alogI("Receive.CMD")
                                client.getScope().launch {
                                    CommandHandler(client, cmd, payloadData).handle()
                                }
                            }
                        }
                    }
                }
            }
            1 -> {
                if (pkg.ack == 1) {
                    "".alogI()
                    sendWithSeq(pkg.result, byteArrayOf(1))
                }
            }
            2 -> {
                if (pkg.ack == 1) {
                    "ACK返回要求重传".alogI()
                    sendWithSeq(pkg.result, byteArrayOf(2))
                }
            }
        }
    }

    /**
     * Must run off the main thread (error 8). Data must be non-empty and no larger than
     * packetCodec.mtu (error 1). The selected transport must be connected (error 4). After close
     * sets the mtu to 0, every call fails with error 1 until the mtu is set again. Success is not
     * reported here; it arrives later through the listener.
     */
    fun sendCommand(data: ByteArray, responder: ByteArray, callback: BleByteCallback?, format: Int) {
        if (BleUtil.isMainThread()) {
            callback?.onError(8, null)
            return
        }
        if (data.isEmpty() || data.size > packetCodec.mtu) {
            callback?.onError(1, null)
            return
        }
        if (isBleConnection() && !bleDevice.isConnect) {
            callback?.onError(4, null)
            return
        }
        if (isSppConnection() && !sppDevice.isConnect) {
            callback?.onError(4, null)
            return
        }
        try {
            val requestListener = BleRequestCallback(callback)
            val sendResult = sendPacket(hexWriteKey, data, responder, requestListener, 0, format)
            // A null package or a negative channel on it counts as a failed enqueue. An exception
            // during sending gives error 2 with the throwable.
            if (sendResult == null || sendResult.channel <= -1) {
                callback?.onError(1, null)
            }
        } catch (e: Throwable) {
            alog(e)
            callback?.onError(2, e)
        }
    }

    /**
     * Returns the queued package, or null when the data is empty, the build fails, no writer or
     * sender exists, or something throws. The listener is attached both to the package and, when
     * responder bytes are given, to callbackMap.
     */
    internal fun sendPacket(
        channel: String,
        data: ByteArray,
        responder: ByteArray,
        callback: BleRequestListener?,
        ack: Int,
        format: Int
    ): SendPackage? {
        if (data.isEmpty()) {
            return null
        }
        try {
            val packet = packetCodec
            // The sequence wraps only after passing maxUnsigned16. A counter equal to
            // maxUnsigned16 is still used and then becomes maxUnsigned16 + 1, so the following
            // call resets it to 0 and sends 0.
            if (packet.sequence > packet.maxUnsigned16) {
                packet.sequence = 0
            }
            val seq = packet.sequence++
            val sendPackage = packet.buildPacket(data, 0, seq, ack, format)
            if (sendPackage == null || sendPackage.original.isNullOrEmpty()) {
                return null
            }
            sendPackage.callback = callback
            if (responder.isNotEmpty()) {
                val key = "hex${responder.toHex()}"
                // The key always begins with "hex", so any earlier listener for this responder is
                // always removed. It is replaced only when a callback is given.
                if (key.isNotEmpty() || !callbackMap.containsKey(key)) {
                    callbackMap.remove(key)
                }
                if (key.isNotEmpty() && callback != null) {
                    callbackMap[key] = callback
                }
                responder.toHex().alogB("")
            }
            data.toHex().alogB("")
            if (isBleConnection()) {
                val writer = findWriter(channel) ?: return null
                // The offer happens under the writer's monitor, and processQueue runs after the
                // lock is released.
                synchronized(writer) {
                    writer.queue.offer(sendPackage)
                }
                writer.processQueue()
            } else if (isSppConnection()) {
                val sender = streamSender ?: return null
                synchronized(sender) {
                    sender.queue.offer(sendPackage)
                }
                sender.processQueue()
            } else {
                return null
            }
            return sendPackage
        } catch (e: Throwable) {
            alog(e)
        }
        return null
    }

    /**
     * Builds an acknowledgement with the codec's version, the given sequence, ack 0 and format
     * Int.MIN_VALUE. On LE it needs the ackKey writer; a missing writer or sender returns null.
     * Negative sequences are refused.
     */
    internal fun sendWithSeq(seq: Int, data: ByteArray): SendPackage? {
        if (seq <= -1) {
            return null
        }
        try {
            val packet = packetCodec
            val sendPackage = packet.buildPacket(data, packet.version, seq, 0, Int.MIN_VALUE)
            if (sendPackage == null || sendPackage.original.isNullOrEmpty()) {
                return null
            }
            if (isBleConnection()) {
                val writer = findWriter(ackKey)
                if (writer != null) {
                    synchronized(writer) {
                        writer.queue.offer(sendPackage)
                    }
                    writer.processQueue()
                    return sendPackage
                }
            } else if (isSppConnection()) {
                val sender = streamSender
                if (sender != null) {
                    synchronized(sender) {
                        sender.queue.offer(sendPackage)
                    }
                    sender.processQueue()
                    return sendPackage
                }
            }
            return null
        } catch (e: Throwable) {
            alog(e)
            return null
        }
    }

    /**
     * Runs the action inline on the main thread; otherwise it posts the action through mainHandler
     * and returns before it runs.
     */
    fun runOnMain(action: () -> Unit) {
        if (BleUtil.isMainThread()) {
            action()
        } else {
            mainHandler.post { action() }
        }
    }

    /**
     * Requires a live link and the contact flag. Sends at most switchConfig.contactCount contacts,
     * or 10 when no switch config has been read. Packets go out in order, one blocking round trip
     * each, and the method stops with false at the first reply whose fourth byte is not 1.
     */
    fun sendContacts(contacts: List<ContactInfo>): Boolean {
        val command = commandHandlers.find { it is DeviceProbe } as? DeviceProbe ?: return false
        if (!(command.connection.connected && command.connection.watchConfig.contact)) {
            return false
        }
        val limit = command.connection.switchConfig?.contactCount ?: 10
        val contactList = contacts.take(limit)
        val packets = ArrayList<ByteArray>()
        // Byte 2 holds the total contact count in every packet, even when a packet carries only
        // some of the contacts. Bytes 3 and 4 are overwritten after packing.
        val header = byteArrayOf(35, 18, contactList.size.toByte(), 0, 1)
        val separator = ";".toByteArray(Charsets.UTF_8)
        if (contactList.isNotEmpty()) {
            // Contacts are packed into packets of at most about 210 bytes
            for (index in contactList.indices) {
                val nameBytes = contactList[index].name.toByteArraryByByte(EncodingConfig(), 40)
                val numberBytes = contactList[index].number.toByteArray(Charsets.UTF_8)
                val payload = ByteConcat.concat(nameBytes, separator, numberBytes)
                if (packets.isEmpty()) {
                    packets.add(ByteConcat.concat(header, payload))
                } else {
                    val lastPacket = packets.last()
                    // The separator is not counted here. If the last packet holds 150 bytes and
                    // the payload is 60, then 210 is not over the limit, so both are joined into
                    // 211 bytes. With a 61-byte payload, a new packet starts with its own header.
                    if (lastPacket.size + payload.size > 210) {
                        packets.add(ByteConcat.concat(header, payload))
                    } else {
                        packets[packets.size - 1] =
                            ByteConcat.concat(lastPacket, separator, payload)
                    }
                }
            }
            // Bytes 3 and 4 of each header: packet count and 1-based packet number
            val count = packets.size.toByte()
            for (index in packets.indices) {
                packets[index][3] = count
                packets[index][4] = (index + 1).toByte()
            }
        } else {
            // An empty list still sends the bare header, with a contact count of 0 and packet
            // fields 0 and 1.
            packets.add(header)
        }

        for (index in packets.indices) {
            val response = command.connection.sendAndAwait(packets[index], byteArrayOf())
            if (response == null || response.size <= 3 || response[3].toInt() != 1) {
                return false
            }
        }
        return true
    }

    /**
     * Start and end times are minutes split into hour and minute. 510 becomes 8 and 30. Success
     * needs a reply longer than 8 bytes whose byte 8 is 1.
     */
    fun addDrink(drink: DrinkRemind): Boolean {
        val command = commandHandlers.find { it is ReminderCommand } as? ReminderCommand ?: return false
        if (!(command.command.connected && command.command.watchConfig.drinkWater)) {
            return false
        }
        val data = ArrayList<ByteArray>()
        data.add(byteArrayOf())
        // The hour and minute go through toByteBig, and the two flags follow as single bytes of 1
        // or 0.
        data.add((drink.startTime / 60).toByteBig())
        data.add((drink.startTime % 60).toByteBig())
        data.add((drink.endTime / 60).toByteBig())
        data.add((drink.endTime % 60).toByteBig())
        data.add(
            byteArrayOf(
                (if (drink.isNotDisturb) 1 else 0).toByte(),
                (if (drink.isOpen) 1 else 0).toByte()
            )
        )
        val payload = data.appendToBytes()
        val response = command.command.sendAndAwait(payload, byteArrayOf())
        return response != null && response.size > 8 && response[8].toInt() == 1
    }

    /**
     * Same encoding and reply check as addDrink, gated by the sedentary flag.
     */
    fun addSit(sit: SitRemind): Boolean {
        val command = commandHandlers.find { it is ReminderCommand } as? ReminderCommand ?: return false
        if (!(command.command.connected && command.command.watchConfig.sedentary)) {
            return false
        }
        val data = ArrayList<ByteArray>()
        data.add(byteArrayOf())
        data.add((sit.startTime / 60).toByteBig())
        data.add((sit.startTime % 60).toByteBig())
        data.add((sit.endTime / 60).toByteBig())
        data.add((sit.endTime % 60).toByteBig())
        data.add(
            byteArrayOf(
                (if (sit.isNotDisturb) 1 else 0).toByte(),
                (if (sit.isOpen) 1 else 0).toByte()
            )
        )
        val payload = data.appendToBytes()
        val response = command.command.sendAndAwait(payload, byteArrayOf())
        return response != null && response.size > 8 && response[8].toInt() == 1
    }

    /**
     * Returns the live synchronized list itself, not a copy.
     */
    fun sendTimeoutList(): List<CoroutineContext> = timeoutList

    fun launchBlock(block: suspend CoroutineScope.() -> Unit): Job = scope.launch(block)

    /**
     * Suppressed while disconnecting. Otherwise ConnectErrorAction runs on the main thread with
     * the error and code.
     */
    fun notifyConnectError(error: Throwable, code: Int) {
        if (connectCallbacks.isNotEmpty() && !disconnecting) {
            runOnMain(ConnectErrorAction(this, error, code))
        }
    }

    /**
     * The size is taken once and each index is re-checked, because the list can shrink while the
     * loop runs. Cancelling a context cancels its Job. A blocked sendBlocking then ends in
     * cancellation and returns null.
     */
    fun cancelTimeouts() {
        val size = timeoutList.size
        if (size == 0) {
            return
        }
        for (index in 0 until size) {
            try {
                if (index >= 0 && index < timeoutList.size) {
                    val context = timeoutList[index]
                    context.cancel()
                }
            } catch (_: Throwable) {
            }
        }
        timeoutList.clear()
    }

    fun notifyWeather(requestType: Int) {
        forEachCallback(weatherCallbacks) { callback ->
            callback.needWeather(requestType)
        }
    }

    /**
     * Values outside 0..100 are dropped. 101 or -1 never reach the callbacks.
     */
    fun notifyBattery(battery: Int) {
        if (battery !in 0..100) {
            return
        }
        forEachCallback(batteryCallbacks) { callback ->
            callback.battery(battery)
        }
    }

    /**
     * With true, it notifies only when disconnecting is set. With false, it notifies whenever
     * callbacks exist. Each disconnect call runs on the main thread inside its own try/catch.
     */
    fun disconnectAll(closePacketBuilder: Boolean) {
        if (connectCallbacks.isEmpty()) {
            return
        }
        if (!(disconnecting || !closePacketBuilder)) {
            return
        }
        runOnMain {
            val size = connectCallbacks.size
            for (index in 0 until size) {
                try {
                    connectCallbacks[index].disconnect()
                } catch (_: Throwable) {
                }
            }
        }
    }

    /**
     * Sends with no responder and no listener, so all errors and replies are ignored.
     */
    fun sendRaw(data: ByteArray) {
        sendCommand(data, byteArrayOf(), null, Int.MIN_VALUE)
    }

    fun sendAndAwait(data: ByteArray, responder: ByteArray): ByteArray? {
        return sendBlocking(data, responder, 5000L)
    }

    /**
     * Returns null on the main thread, on timeout and on any exception, so callers cannot tell
     * these cases apart. runBlocking holds the calling worker thread until BleContinuationCallback
     * resumes the continuation or timeoutMs passes. Both the outer and the timeout contexts are
     * recorded so that cancelTimeouts can end the wait.
     */
    fun sendBlocking(data: ByteArray, responder: ByteArray, timeoutMs: Long): ByteArray? {
        if (BleUtil.isMainThread()) {
            return null
        }
        return try {
            runBlocking {
                if (!timeoutList.contains(coroutineContext)) {
                    timeoutList.add(coroutineContext)
                }
                withTimeout(timeoutMs) {
                    val sendContext = coroutineContext
                    if (!timeoutList.contains(sendContext)) {
                        timeoutList.add(sendContext)
                    }
                    suspendCancellableCoroutine<ByteArray?> { cont ->
                        val finished = Ref.BooleanRef()
                        finished.element = false
                        sendCommand(
                            data,
                            responder,
                            BleContinuationCallback(finished, cont),
                            Int.MIN_VALUE
                        )
                    }
                }
            }
        } catch (_: Throwable) {
            null
        }
    }

    fun notifyReset() {
        forEachCallback(resetCallbacks) { callback -> callback.reset() }
    }

    /**
     * Setting the mtu to 0 first makes new sendCommand calls fail with error 1. Writers are
     * cleared before the scope closes and the timeouts are cancelled. If one step throws, the
     * remaining steps in the try block are skipped. The connection state still drops to false
     * afterwards.
     */
    fun close() {
        "close".alogB()
        packetIndex = 0
        packetCodec.setMtu(0)
        try {
            clearWriters()
            scope.close()
            cancelTimeouts()
            for (index in 0 until commandHandlers.size) {
                commandHandlers[index].release()
            }
        } catch (e: Throwable) {
            alog(e)
        }
        onConnectionChanged(false)
    }

    /**
     * Only the transport chosen by connType is disconnected. Any other value skips straight to the
     * log line.
     */
    fun deviceDisconnect() {
        if (isBleConnection()) {
            bleDevice.disconnect()
        } else if (isSppConnection()) {
            sppDevice.disconnect()
        }
        "deviceDisconnect".alogB()
    }

    /**
     * disconnecting is set before close, so close's onConnectionChanged(false) reaches the connect
     * callbacks through disconnectAll(true).
     */
    fun disconnect() {
        disconnecting = true
        deviceDisconnect()
        close()
        mac.alogB("disconnect.mac")
    }

    /**
     * Returns true when no listener is set and false when the listener throws. Otherwise it
     * returns the listener's own result. The next three methods follow the same rule.
     */
    fun endSport(): Boolean {
        return try {
            sportListener?.end() ?: true
        } catch (e: Throwable) {
            alog(e)
            false
        }
    }

    fun pauseSport(): Boolean {
        return try {
            sportListener?.pause() ?: true
        } catch (e: Throwable) {
            alog(e)
            false
        }
    }

    fun pursueSport(): Boolean {
        return try {
            sportListener?.pursue() ?: true
        } catch (e: Throwable) {
            alog(e)
            false
        }
    }

    fun startSport(): Boolean {
        return try {
            sportListener?.start() ?: true
        } catch (e: Throwable) {
            alog(e)
            false
        }
    }

    /**
     * getScreen receives watchAbout even when it is still null.
     */
    fun updateScreen() {
        screen = watchAbout.getScreen()
    }

    /**
     * Needs the findPhone feature flag and a live link; forEachCallback drops the call while
     * disconnected.
     */
    fun startFindPhone() {
        if (!watchConfig.findPhone) {
            return
        }
        forEachCallback(findPhoneCallbacks) { callback ->
            callback.startFind()
        }
    }

    /**
     * Same gate as startFindPhone.
     */
    fun stopFindPhone() {
        if (!watchConfig.findPhone) {
            return
        }
        forEachCallback(findPhoneCallbacks) { callback ->
            callback.stopFind()
        }
    }

    fun isBleConnection(): Boolean {
        return connType == 1
    }

    fun isSppConnection(): Boolean {
        return connType == 2
    }

    /**
     * Returns null for an unregistered key. Senders treat that as a failed send.
     */
    internal fun findWriter(key: String): GattWriter? {
        return if (bufferMap.containsKey(key)) bufferMap[key] else null
    }

    /** 0 idle, 1 connecting, 2 link up (binding or bound). */
    var connectState = 0
    /**
     * Flag only; nothing in this class reads it.
     */
    var reconnecting = false
    /** True from the bind until the watch information has been read. */
    var syncInfo = false
    /** Dial number the watch last reported through 3101..3111. */
    var selectedDial = 0

    /**
     * Sets syncInfo; finishSync clears it.
     */
    fun prepareSync() {
        syncInfo = true
    }

    fun finishSync() {
        syncInfo = false
    }

    /** The watch refused the bind: drop the link so that a later connect starts over. */
    fun onBindFailed() {
        // Only the transport is dropped here. Queues and the connected flag are left to whatever
        // handles the disconnect.
        connectState = 0
        deviceDisconnect()
    }

    /**
     * Each call builds a new call object and runs execute on it. The last four readers use run
     * instead.
     */
    suspend fun readBattery() = ReadBatteryCall(this).execute()

    suspend fun readBloodOxygen() = ReadBloodOxygenCall(this).execute()

    suspend fun readBloodPressure() = ReadBloodPressureCall(this).execute()

    suspend fun readDeviceData() = RunSequenceCall(this).execute()

    suspend fun readHeartRate() = ReadHeartRateCall(this).execute()

    suspend fun readPressure() = ReadPressureCall(this).execute()

    suspend fun readSleep() = ReadSleepCall(this).run()

    suspend fun readSport() = ReadSportCall(this).run()

    suspend fun readStep() = ReadStepCall(this).run()

    suspend fun readTemperature() = ReadTemperatureCall(this).run()

    /** The watch asks for fresh state (100A, 2009): its status and battery, then all its data. */
    suspend fun refreshState() = readBattery()

    /**
     * Runs the same RunSequenceCall as readDeviceData.
     */
    suspend fun syncData() = readDeviceData()

    /** Measurement switched on or off on the watch (2001). */
    fun openMeasure() {
        // Sets heartRateMonitoring to 1, which isHeartRateMonitorOn then reads back as on.
        watchConfig.heartRateMonitoring = 1
    }

    /**
     * Sets heartRateMonitoring to 0, so isHeartRateMonitorOn returns false.
     */
    fun closeMeasure() {
        watchConfig.heartRateMonitoring = 0
    }

    /**
     * Records the index only; nothing is sent to the watch.
     */
    fun selectDial(index: Int) {
        selectedDial = index
    }

    /**
     * Returns the boolean flag directly. The three checks below compare an integer field with 1.
     */
    fun isDrinkReminderOn() = watchConfig.drinkWater

    fun isHeartRateMonitorOn() = watchConfig.heartRateMonitoring == 1

    fun isBloodOxygenMonitorOn() = watchConfig.bloodOxygenMonitoring == 1

    fun isPressureMonitorOn() = watchConfig.pressureMonitoring == 1
}
