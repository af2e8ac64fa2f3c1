/*
 * Runs the connection callbacks for a watch link by acting on the shared WatchConnection owner. On
 * connect it sets up the packet codec and writers for either BLE or SPP. It then sends a bind
 * packet on the owner's scope, checks the reply, and reports the result through
 * onConnectionChanged; the info sync runs afterwards, and only if connected is true after that
 * call. Incoming SPP data is split into frames before reaching onNotify, and write results move
 * each writer's queue forward. Error and disconnect callbacks update connectState and close the
 * owner.
 */
package com.obdevex.aizo.connection

import android.os.Build
import com.obdevex.aizo.ble.callback.ConnectCallback
import com.obdevex.aizo.ble.ext.alog
import com.obdevex.aizo.ble.ext.alogB
import com.obdevex.aizo.ble.ext.startDelay
import com.obdevex.aizo.ble.packet.StreamSender
import com.obdevex.aizo.ble.util.BleUtil
import com.obdevex.aizo.ble.util.IAwait
import com.obdevex.aizo.ble.util.Ktx
import com.obdevex.aizo.codec.TimeCodec
import com.obdevex.aizo.ext.BooleanExt
import com.obdevex.aizo.ext.OtherWise
import com.obdevex.aizo.ext.Success
import com.obdevex.aizo.ext.about
import com.obdevex.aizo.ext.authBean
import com.obdevex.aizo.ext.config
import com.obdevex.aizo.ext.isJieli
import com.obdevex.aizo.ext.split
import com.obdevex.aizo.ext.status
import com.obdevex.aizo.ext.switchConfig
import com.obdevex.aizo.ext.toByteBig
import com.obdevex.aizo.ext.toHex
import com.obdevex.aizo.ext.toIntBig
import com.obdevex.aizo.sdk.exce.AizoDeviceException
import kotlinx.coroutines.delay
import java.util.Locale
import java.util.TimeZone
import java.util.UUID

/**
 * Holds no state of its own apart from owner; every callback reads and writes fields of the owner.
 */
internal class ConnectCallbackHandler(
    private val owner: WatchConnection,
) : ConnectCallback {

    override fun connect() {
        owner.apply {
            // connectError lowers connectState only when it is 1, so a link that has reached this
            // callback keeps the value 2 there.
            connectState = 2
            resetState()
            if (isBleConnection()) {
                // The 3 bytes subtracted leave room for the ATT write header, so each chunk fits
                // one GATT write; for example, an MTU of 247 gives 244-byte chunks.
                packetCodec.setMtu(mtu - 3)
                bleDevice.bluetoothGatt?.let { gatt ->
                    val service = gatt.getService(serviceUuid)
                    // Both characteristics get writers, so onCharacteristicWrite can later find
                    // either one by its UUID.
                    registerWriter(gatt, service, writeUuid)
                    registerWriter(gatt, service, ackUuid)
                }
            } else if (isSppConnection()) {
                packetCodec.setMtu(bufferSize)
                // When there is no socket or output stream, no StreamSender is created here.
                sppDevice.socket?.getOutputStream()?.let { streamSender = StreamSender(it) }
            }
            reconnecting = false
            scope.launch {
                // The bind step runs on an IO coroutine after startDelay(500), and
                // BoolAwaitHandler turns any exception it throws into false.
                val awaitHandler = BoolAwaitHandler(
                        Ktx.runIo {
                            delay(200)
                            val ts = TimeCodec.encodeTime()
                            // Short device id built from the lengths of the build properties
                            val devIdShort = "35" + Build.BOARD.length % 10 + Build.BRAND.length % 10 +
                                Build.CPU_ABI.length % 10 + Build.DEVICE.length % 10 +
                                Build.DISPLAY.length % 10 + Build.HOST.length % 10 +
                                Build.ID.length % 10 + Build.MANUFACTURER.length % 10 +
                                Build.MODEL.length % 10 + Build.PRODUCT.length % 10 +
                                Build.TAGS.length % 10 + Build.TYPE.length % 10 +
                                Build.USER.length % 10
                            // If the reflective read fails, serial stays null, and Kotlin's
                            // nullable hashCode gives 0 for the second UUID half.
                            var serial: String? = null
                            val devHex = try {
                                serial = Build::class.java.getField("SERIAL").get(null).toString()
                                // A UUID string is 36 characters, so removing the four dashes
                                // leaves 32 hex characters for the packet.
                                UUID(devIdShort.hashCode().toLong(), serial.hashCode().toLong()).toString().replace("-", "")
                            } catch (_: Throwable) {
                                UUID(devIdShort.hashCode().toLong(), serial.hashCode().toLong()).toString().replace("-", "")
                            }
                            // The packet is built from these parts in order: two fixed bytes, a
                            // flag that is 1 when compId ends in E, the encoded time, the
                            // whole-hour UTC offset, a language byte, a manufacturer byte, the 32
                            // characters of devHex, and a ";1.0.4;compId;" tail. The offset uses
                            // integer division, so 19800000 ms becomes 5 and -18000000 ms becomes
                            // -5.
                            val packet = byteArrayOf(0x30, 0x30, (if (compId.uppercase(Locale.getDefault()).last() == 'E') 0x01 else 0x00).toByte()) +
                                ts +
                                (TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 3600000).toByteBig(1) +
                                Locale.getDefault().language.let { lang ->
                                    when (lang.uppercase(Locale.getDefault())) {
                                        "ZH" -> 0x00; "RU" -> 0x02; "HK" -> 0x00; "TW" -> 0x00; else -> 0x01
                                    }
                                }.toByteBig(1) +
                                Build.MANUFACTURER.let { phone ->
                                    when (phone.lowercase(Locale.getDefault())) {
                                        "huawei" -> 0x01; "xiaomi" -> 0x02; "oppo" -> 0x03; "vivo" -> 0x04; else -> 0x00
                                    }
                                }.toByteBig(1) +
                                devHex.toByteArray() +
                                ";1.0.4;$compId;".toByteArray()
                            val response = sendBlocking(packet, byteArrayOf(0x70, 0x70), 60000)
                            // A reply that does not parse, or has any authStatus other than 1,
                            // counts as a failed bind.
                            val authBean = response.authBean()
                            if (authBean == null || authBean.authStatus != 1) {
                                onBindFailed()
                                // This throw reaches BoolAwaitHandler, which reports error 1001
                                // and makes the bind result false.
                                throw AizoDeviceException("手表绑定失败，原因：请求失败、拒绝绑定、手表已绑定其他设备、绑定超时、匹配错误")
                            }
                            // The password check runs only when compId ends in E and deviceType is
                            // between 0 and 3.
                            if (compId.uppercase(Locale.getDefault()).last() == 'E' && authBean.deviceType in 0..3) {
                                val pwdBuilder = StringBuilder()
                                try {
                                    // Each hex piece comes from one time byte plus a fixed offset,
                                    // taken in the order 1, 2, 0, 5, 3, 4. If ts has fewer than
                                    // six bytes, the indexing throws, "12" is added after whatever
                                    // pieces were already appended, and the comparison then fails.
                                    pwdBuilder.append((ts[1] + 0xa3).toHex())
                                    pwdBuilder.append((ts[2] + 0x5c).toHex())
                                    pwdBuilder.append((ts[0] + 0x1e).toHex())
                                    pwdBuilder.append((ts[5] + 0x9f).toHex())
                                    pwdBuilder.append((ts[3] + 0x6d).toHex())
                                    pwdBuilder.append((ts[4] + 0xb7).toHex())
                                } catch (_: Throwable) {
                                    pwdBuilder.append("12")
                                }
                                val matched = pwdBuilder.toString() == authBean.password
                                val matchResult: BooleanExt<Int> = if (matched) Success(1) else OtherWise
                                val matchFlag = when (matchResult) {
                                    is Success -> matchResult.data
                                    OtherWise -> 0
                                }
                                // A match sends 1 and a mismatch sends 0. This goes through
                                // sendRaw, so no reply is awaited here.
                                sendRaw(byteArrayOf(0x70, 0x71, matchFlag.toByte()))
                            }
                            "true".alogB()
                            // Reaching this point is the only way the bind result becomes true.
                            true
                        },
                        this@apply,
                    ).startDelay(500).await()
                // connected is read right after this call to decide whether the sync runs.
                onConnectionChanged(awaitHandler)
                connected.alogB("isConnect")
                if (connected) {
                    UnitAwaitHandler(
                        Ktx.runIo<Unit> {
                            prepareSync()
                            syncInfo.alogB("isSynochInfo")
                            if (syncInfo) {
                                // On the main thread the read is skipped and result is set to 6,
                                // so a "synochInfo" log of false does not mean a read failed.
                                val result = if (BleUtil.isMainThread()) 6 else readWatchInfo(this@apply)
                                (result == 0).alogB("synochInfo")
                            }
                            // Battery is reported only for values from 0 to 100, so a missing
                            // status or an out-of-range value is never passed on.
                            deviceStatus?.takeIf { it.electricity in 0..100 }?.let {
                                notifyBattery(it.electricity)
                            }
                        },
                        this@apply,
                    ).await()
                }
            }
        }
    }

    override fun connectError(throwable: Throwable, errorCode: Int) {
        errorCode.alogB("connectError")
        owner.apply {
            // Only state 1 drops back to 0; other states are left unchanged and the error is still
            // passed on.
            if (connectState == 1) connectState = 0
            notifyConnectError(throwable, errorCode)
        }
    }

    /**
     * On SPP one read can hold several frames joined together. Each frame is a 2-byte big-endian
     * length followed by that many bytes plus 6 more. For example, a 20-byte buffer whose length
     * fields are both 4 splits into two 10-byte frames.
     */
    override fun deviceSendData(uuid: UUID, data: ByteArray) {
        owner.apply {
            scope.launch {
                Ktx.runIo {
                    if (isSppConnection() && data.size > 2) {
                        try {
                            // If the first length is at least size minus 6, the buffer is treated
                            // as a single frame; for example, 10 bytes with length 4 is delivered
                            // whole.
                            if (data.split(2)[0].toIntBig() < data.size - 6) {
                                var offset = 0
                                var hasMore = true
                                val segments = ArrayList<ByteArray>()
                                while (hasMore) {
                                    try {
                                        // When fewer than three bytes remain, they become one last
                                        // segment.
                                        if (offset >= data.size - 2) {
                                            if (offset < data.size) {
                                                val len = data.size - offset
                                                val temp = ByteArray(len)
                                                System.arraycopy(data, offset, temp, 0, len)
                                                segments.add(temp)
                                            }
                                            hasMore = false
                                            continue
                                        }
                                        var payloadLen = ByteArray(2).also {
                                            System.arraycopy(data, offset, it, 0, 2)
                                        }.toIntBig()
                                        // If a declared length runs past the buffer end, the rest
                                        // of the buffer becomes one last segment without being
                                        // split.
                                        if (payloadLen > data.size - offset - 6) {
                                            val len = data.size - offset
                                            val temp = ByteArray(len)
                                            System.arraycopy(data, offset, temp, 0, len)
                                            segments.add(temp)
                                            hasMore = false
                                            continue
                                        }
                                        payloadLen += 6
                                        val frame = ByteArray(payloadLen)
                                        System.arraycopy(data, offset, frame, 0, payloadLen)
                                        segments.add(frame)
                                        offset += payloadLen
                                        hasMore = offset != data.size
                                    } catch (_: Throwable) {
                                        // An exception stops the splitting, and the segments found
                                        // so far are still delivered.
                                        hasMore = false
                                    }
                                }
                                if (segments.size > 1) {
                                    "出现粘包，已处理粘包,原数据${data.toHex()}".alogB()
                                }
                                // Segments are delivered in buffer order, all under the same UUID.
                                segments.forEach { onNotify(uuid, it) }
                            } else {
                                onNotify(uuid, data)
                            }
                        } catch (_: Throwable) {
                            // If reading the first length fails, the raw buffer is delivered
                            // unchanged.
                            onNotify(uuid, data)
                        }
                    } else {
                        onNotify(uuid, data)
                    }
                }.await()
            }
        }
    }

    override fun disconnect() {
        "be.disconnect".alogB()
        owner.apply {
            // connected is checked after close(), and the change is announced only when it is
            // false.
            close()
            if (!connected) {
                onConnectionChanged(isConnect = false)
            }
        }
    }

    override fun onCharacteristicWrite(uuid: UUID, success: Boolean) {
        owner.findWriter(uuid.toString())?.let { writer ->
            writer.busy = false
            if (success) {
                writer.processQueue()
            } else {
                // A failed write closes the current item with false, then the queue moves on
                // rather than stopping.
                writer.finishCurrent(false)
                writer.processQueue()
                uuid.toString().alogB("发送数据失败UUID")
            }
        }
    }

    // ---- private helpers ----

    // Reads switch config, device status, watch info and watch config in turn;
    // returns 0 on success, the number of the failed step, or 5 on an exception.
    private fun readWatchInfo(connection: WatchConnection): Int {
        // Each step stores its result on the connection before checking for null. So when the
        // status read returns null, for example, switchConfig stays set, deviceStatus is set to
        // null, and 2 is returned.
        try {
            val switchConfig = sendWithStep(connection, 0x01) { it.switchConfig() }
            connection.switchConfig = switchConfig
            // let discards the return value of finishSync and gives the step number, so every exit
            // calls finishSync.
            switchConfig ?: return connection.finishSync().let { 1 }
            val deviceStatus = sendWithStep(connection, 0x02) { it.status() }
            connection.deviceStatus = deviceStatus
            deviceStatus ?: return connection.finishSync().let { 2 }
            val watchAbout = sendWithStep(connection, 0x03) { it.about() }
            connection.watchAbout = watchAbout
            watchAbout ?: return connection.finishSync().let { 3 }
            // updateScreen runs once watchAbout has been stored and before the config request.
            connection.updateScreen()
            val watchConfig = sendWithStep(connection, 0x04) { it.config() }
            // Unlike the earlier steps, watchConfig is checked before it is stored, so a failed
            // read leaves the previous value in place.
            watchConfig ?: return connection.finishSync().let { 4 }
            connection.watchConfig = watchConfig
            // For a watch where isJieli() is true, notifyMsg, customDial and contact are turned
            // off in the stored config.
            connection.watchAbout?.takeIf { it.isJieli() }?.let {
                connection.watchConfig?.run {
                    notifyMsg = false
                    customDial = false
                    contact = false
                }
            }
        } catch (_: Throwable) {
            // Fields stored before the exception keep their values.
            return connection.finishSync().let { 5 }
        }
        return connection.finishSync().let { 0 }
    }

    /**
     * Builds the request for the given step byte, sends it with the fixed header 0x78 0x78, and
     * passes the reply, which may be null, to parser; a null from parser marks the step as failed.
     */
    private inline fun <T> sendWithStep(
        connection: WatchConnection,
        cmd: Byte,
        parser: (ByteArray?) -> T?,
    ): T? = parser(connection.sendAndAwait(PayloadBuilder.buildRequest(cmd), byteArrayOf(0x78, 0x78)))

    // ---- await wrappers ----

    private class BoolAwaitHandler(
        private val inner: IAwait<Boolean>,
        private val connection: WatchConnection,
    ) : IAwait<Boolean> {
        override suspend fun await(): Boolean {
            return try {
                inner.await()
            } catch (e: Throwable) {
                // prepareSync runs before error 1001 is reported; returning false lets
                // onConnectionChanged receive a failed bind rather than an exception.
                connection.prepareSync()
                connection.notifyConnectError(e, 1001)
                false.toString().alogB()
                false
            }
        }
    }

    private class UnitAwaitHandler(
        private val inner: IAwait<Unit>,
        private val connection: WatchConnection,
    ) : IAwait<Unit> {
        override suspend fun await() {
            try {
                inner.await()
            } catch (e: Throwable) {
                // A sync failure sets connected to false, reports error 3 and closes the
                // connection.
                alog(e)
                connection.apply {
                    connected = false
                    notifyConnectError(e, 3)
                    close()
                }
            }
        }
    }
}
