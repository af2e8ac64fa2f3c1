/*
 * Maintains one classic Bluetooth RFCOMM (SPP) link to a device, resolved from a MAC address or
 * passed in directly, and reports connect, disconnect, error and received-data events to
 * registered ConnectCallback listeners. connect checks that Bluetooth is on and that the device
 * resolves and is bonded, then tears down any old link with close and opens a socket inside
 * aLifeScope. On success it stores the streams, flips isConnect through setConnect and starts the
 * reader loop in checkInpoutStream. The reader forwards each chunk through deviceSendData and, on
 * a read error, calls close and then checkReconnect. The flags connentState, isConnect,
 * isDisconnect and isPauseConnect are shared by all of these paths and decide whether a retry is
 * scheduled.
 */
package com.obdevex.aizo.ble.lib

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothSocket
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import com.obdevex.aizo.ble.base.BaseDevice
import com.obdevex.aizo.ble.callback.ConnectCallback
import com.obdevex.aizo.ble.ext.alog
import com.obdevex.aizo.ble.ext.alogB
import com.obdevex.aizo.ble.ext.alogI
import com.obdevex.aizo.ble.ext.startDelay
import com.obdevex.aizo.ble.util.ALifeScope
import com.obdevex.aizo.ble.util.AizoLog
import com.obdevex.aizo.ble.util.Ktx
import java.io.InputStream
import java.io.OutputStream
import java.net.ConnectException
import java.util.Locale
import java.util.UUID
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * mtu sets the read buffer size and so the largest chunk delivered. With reconnect true, failed
 * attempts give no error callback and checkReconnect schedules retries. reconnectDelay is in
 * seconds and is raised to at least 5.
 */
class SppDevice(
  val mac: String,
  val beDevice: BluetoothDevice? = null,
  val serviceUuid: UUID,
  val mtu: Int,
  val reconnect: Boolean,
  val reconnectDelay: Int,
) : BaseDevice {

    /**
     * Gets the application Context by reflection on ActivityThread.currentApplication, so the
     * class needs no Context argument; on API 23 and later it is first read when bluetoothAdapter
     * is first used.
     */
    private val context: Context by lazy {
        Class.forName("android.app.ActivityThread")
            .getMethod("currentApplication")
            .invoke(null) as Context
    }
    private val aLifeScope by lazy { ALifeScope() }
    /**
     * Resolved once and then cached: from BluetoothManager on API 23 and later, otherwise from the
     * static default adapter.
     */
    private val bluetoothAdapter by lazy {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            (context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
        } else {
            BluetoothAdapter.getDefaultAdapter()
        }
    }

    /**
     * Changed only through setConnect, and the reader loop runs only while it is true.
     */
    var isConnect: Boolean = false
        private set

    // 连接状态：0断开，1连接中，2连接成功
    internal var connentState: Int = 0

    // 是否已经断开
    internal var isDisconnect: Boolean = false

    /**
     * Resolved once: a passed beDevice wins; otherwise the MAC is upper-cased, because
     * getRemoteDevice rejects lower-case hex, and looked up. An invalid address yields null, which
     * connect reports as error 2.
     */
    internal val bluetoothDevice by lazy {
        try {
            beDevice ?: bluetoothAdapter.getRemoteDevice(mac.uppercase(Locale.getDefault()))
        } catch (err: Throwable) {
            null
        }
    }
    internal var socket: BluetoothSocket? = null
    internal var inputStream: InputStream? = null
        private set

    var outputStream: OutputStream? = null
        private set

    /**
     * Listeners are called in list order, and add and remove compare with equals, so a listener is
     * held at most once.
     */
    internal val callbackList: MutableList<ConnectCallback> = mutableListOf()
    internal var isPauseConnect: Boolean = false
    private var connectStateJob: Job? = null
    private var connectJob: Job? = null
    /**
     * Reset to -1 by setConnect on each disconnect.
     */
    private var mtuValue: Int = -1
    internal var reconnectJob: Job? = null

    /**
     * A dedicated looper thread, started on first use, runs data callbacks one at a time in
     * posting order, so chunks reach listeners in the order they were read.
     */
    private val handler by lazy {
        val ht = HandlerThread(this@SppDevice::class.java.simpleName)
        ht.start()
        Handler(ht.looper)
    }

    /**
     * Error codes passed to connectError are 1 for Bluetooth off, 2 for a device that could not be
     * resolved, 6 for not bonded, and 0 for socket failures.
     */
    override fun connect() {
        // 检查蓝牙是否开启
        if (!isBluetoothEnabled()) {
            errorBack("蓝牙未开启", 1);return
        }
        // 判断蓝牙连接状态，如果已经连接成功，就直接返回
        if (connentState == 2 || isConnect) return
        // errorBack returns Unit, so let { return } always leaves connect after the error is
        // reported.
        if (bluetoothDevice == null) errorBack(
            "蓝牙设备无效，可能未搜索到或超出搜索范围",
            2
        ).let { return }
        if (!isBonded()) errorBack(
            "蓝牙设备未配对，无法链接SPP",
            6
        ).let { return }
        mac.alogB("SppDevice.connect")
        // close drops any half-open socket and reader and resets the state, then checkReconnect
        // arms the next retry up front. Because isDisconnect is cleared only after this, a connect
        // that follows disconnect arms no retry here.
        close()
        checkReconnect()
        isDisconnect = false
        connectJob?.cancel()
        connectJob = aLifeScope.launch {
            kotlin.runCatching {
                Ktx.runIo {
                    // Checked again inside the job because a parallel attempt or a retry may
                    // already have connected.
                    if (isConnect) return@runIo
                    connentState = 1
                    // bluetoothDevice was checked for null above and is a lazy value, so it is
                    // still non-null here.
                    socket = createSocket(bluetoothDevice!!, serviceUuid)
                    serviceUuid.toString().alogB("ServiceUuid")
                    (socket == null).alogB("socket.isNull()")

                    // BluetoothSocket.connect blocks until the link opens or throws, so any
                    // failure lands in getOrElse and resets connentState to 0.
                    socket?.let { socket->
                        kotlin.runCatching {
                            "connect.start".alogB()
                            //连接SPP
                            socket.connect()
                            socket.isConnected.alogB("it.isConnected")
                            // The streams are stored before setConnect so that the reader started
                            // by checkInpoutStream finds an inputStream; the retry armed at the
                            // start of connect is then cancelled.
                            if (socket.isConnected) {
                                inputStream = socket.inputStream
                                outputStream = socket.outputStream
                                connentState = 2
                                setConnect(true)
                                checkInpoutStream()
                                reconnectJob?.cancel()

                            } else if (!reconnect) errorBack("链接SPP失败", 0)
                        }.getOrElse {
                            "socket报错，Message：${it.message}".alogB()
                            connentState = 0
                            // With reconnect on, failures stay silent because the retry armed
                            // earlier will try again.
                            if (!reconnect) errorBack(it, 0)
                        }
                    } ?: run {
                        if (!reconnect) errorBack("链接SPP失败", 0)
                    }
                }.await()
            }.getOrElse { it.alog() }
        }

    }

    /**
     * isDisconnect is set before close so that checkReconnect, reached from the reader's error
     * path or a pending job, refuses to retry. At state 0 only the pending retry is cancelled.
     */
    override fun disconnect() {
        reconnectJob?.cancel()
        if (connentState != 0) {
            isDisconnect = true
            kotlin.runCatching {
                connectJob?.cancel()
                connectStateJob?.cancel()
                close()
            }.onFailure { excepBack(it) }
            mac.alogB("SppDevice.disconnect")
        }
    }

    override fun addCallback(callback: ConnectCallback) {
        if (!callbackList.contains(callback)) callbackList.add(callback)
    }

    override fun removeCallback(callback: ConnectCallback) {
        if (callbackList.contains(callback)) callbackList.remove(callback)
    }

    override fun cleanCallback() {
        if (callbackList.isNotEmpty()) callbackList.clear()
    }

    /**
     * Cancels only a pending retry and leaves an open link up. continueReconnect clears the flag
     * and calls checkReconnect, which does nothing while connected.
     */
    override fun pauseReconnect() {
        "SPP.pauseReconnect".alogB()
        isPauseConnect = true
        reconnectJob?.cancel()
    }

    override fun continueReconnect() {
        if (isPauseConnect) {
            "SPP.continueReconnect".alogB()
            isPauseConnect = false
            checkReconnect()
        }
    }

    /**
     * setConnect(false) fires disconnect callbacks only if the link had been up. The references
     * are nulled, so the reader's inputStream?.let finds nothing afterwards.
     */
    internal fun close() {
        connentState = 0
        // Pending callbacks and the reader loop are cancelled before the disconnect callback is
        // launched, so that one runs.
        aLifeScope.close()
        setConnect(false)
        // This calls the class's own runCatching, which logs through excepBack, so a failure
        // closing one resource does not stop the others from closing.
        runCatching {
            socket?.close()
        }
        socket = null
        runCatching {
            inputStream?.close()
        }
        inputStream = null
        runCatching {
            outputStream?.close()
        }
        outputStream = null
        reconnectJob?.cancel()
    }

    /**
     * Tries the standard RFCOMM socket for the service UUID first. If that throws, it calls the
     * hidden createRfcommSocket(int) on channel 1 by reflection. It returns null if both fail,
     * which connect reports as error 0 when reconnect is off.
     */
    internal fun createSocket(bluetoothDevice: BluetoothDevice, uuid: UUID): BluetoothSocket? {
        return kotlin.runCatching {
            bluetoothDevice.createRfcommSocketToServiceRecord(uuid)
        }.getOrElse {
            kotlin.runCatching {
                bluetoothDevice::class.java
                    .getMethod("createRfcommSocket", Int::class.java)
                    .invoke(bluetoothDevice, 1) as BluetoothSocket
            }.getOrElse { null }
        }
    }

    /**
     * A retry chain: each scheduled job calls connect, connect calls this again to arm the next
     * retry, and a successful connect cancels it.
     */
    internal fun checkReconnect() {
        if (!reconnect) return
        // 重连条件：未连接成功 ｜ 未主动暂停重连 ｜ 未主动断开连接
        if (connentState == 2 || isPauseConnect) return
        if (isDisconnect || isConnect) return
        // 检查蓝牙是否开启
        if (!isBluetoothEnabled())
            errorBack("蓝牙未开启", 1).let { return }
        // 获取真实的重连间隔
        val realReconnInterval = getRealReconnDelay()
        realReconnInterval.alogB("开始重连，间隔")
        val oldReconnectJob = this.reconnectJob
        // Runs in GlobalScope, outside aLifeScope; close cancels reconnectJob explicitly. The
        // replacement job exists before the old one is cancelled, which matters when this runs
        // from inside that old job.
        this.reconnectJob = GlobalScope.launch {
            Ktx.runIo {
                // The flags are read again after the delay, since a pause, a success or a
                // disconnect may have happened while waiting.
                if (isPauseConnect || isConnect || isDisconnect) return@runIo
                connect()
            }.startDelay(1000L * realReconnInterval).await()
        }
        oldReconnectJob?.cancel()
    }

    /**
     * 是否已配对
     */
    fun isBonded():Boolean{
      return isBonded(bluetoothDevice)
    }

  private fun isBluetoothEnabled(): Boolean {
    return bluetoothAdapter.isEnabled
  }

    /**
     * 获取真实的重连间隔（秒），最小为5
     */
    private fun getRealReconnDelay(): Long =
            if (reconnectDelay < 5) 5 else reconnectDelay.toLong()

    /**
     * Each listener call has its own runCatching, so one throwing listener does not stop the rest.
     */
    private fun connectCallback() {
        if (callbackList.isNotEmpty()) {
            aLifeScope.launch {
                Ktx.runIo {
                    (0 until callbackList.size).forEach {
                        kotlin.runCatching { callbackList[it].connect() }
                                .onFailure { excepBack(it) }
                    }
                }.await()
            }
        }
    }

    private fun disconnectCallback() {
        AizoLog.info("disconnectCallback")
        if (callbackList.isNotEmpty()) {
            aLifeScope.launch {
                Ktx.runIo {
                    (0 until callbackList.size).forEach {
                        kotlin.runCatching { callbackList[it].disconnect() }
                                .onFailure { excepBack(it) }
                    }
                }.await()
            }
        }
    }

    /**
     * The message is wrapped in a ConnectException so that listeners get the same connectError
     * signature as for socket failures; it is logged even when no listener is registered.
     */
    private fun errorBack(msg: String, state: Int) {
        msg.alogB("errorBack.msg")
        state.alogB("errorBack.state")
        if (callbackList.isNotEmpty()) {
            aLifeScope.launch {
                Ktx.runIo {
                    ConnectException(msg).let { e ->
                        (0 until callbackList.size).forEach {
                            kotlin.runCatching { callbackList[it].connectError(e, state) }
                                    .onFailure { err -> excepBack(err) }
                        }
                    }
                }.await()
            }
        }
    }

    private fun errorBack(throwable: Throwable, state: Int) {
        if (callbackList.isNotEmpty()) {
            aLifeScope.launch {
                Ktx.runIo {
                    (0 until callbackList.size).forEach {
                        kotlin.runCatching { callbackList[it].connectError(throwable, state) }
                                .onFailure { err -> excepBack(err) }
                    }
                }.await()
            }
        }
    }

    /**
     * Posted to the handler thread rather than launched in aLifeScope, so delivery order follows
     * read order. Each data array is a fresh copy from the reader.
     */
    internal fun deviceSendData(uuid: UUID, data: ByteArray) {
        if (callbackList.isNotEmpty()) {
            handler.post {
                    (0 until callbackList.size).forEach {
                        kotlin.runCatching { callbackList[it].deviceSendData(uuid, data) }
                                .onFailure { err -> excepBack(err) }
                    }
            }
        }
    }

    internal fun excepBack(throwable: Throwable) {
        throwable.alog()
    }


    private fun onCharacteristicWrite(uuid: UUID, isSuccess: Boolean) {
        if (callbackList.isNotEmpty()) {
            aLifeScope.launch {
                Ktx.runIo {
                    (0 until callbackList.size).forEach {
                        kotlin.runCatching {
                            callbackList[it].onCharacteristicWrite(uuid, isSuccess)
                        }.onFailure { err -> excepBack(err) }
                    }
                }.await()
            }
        }
    }

    /**
     * Returns early when the value is unchanged, so repeated close calls fire the disconnect
     * callbacks once per connected period.
     */
    internal fun setConnect(isConnect: Boolean) {
        if (this.isConnect == isConnect) return
        this.isConnect = isConnect
        if (isConnect) {
            connectCallback()
        } else {
            mtuValue = -1
            disconnectCallback()
        }
    }

  /**
   * Cancels any earlier reader before starting a new one. Each pass reads up to mtu bytes; -1 and
   * 0 deliver nothing. For example, with an mtu of 512 and a read returning 20, a 20-byte copy
   * goes to the listeners.
   */
  internal fun checkInpoutStream() {
        connectStateJob?.cancel()
        if (inputStream != null) {
            connectStateJob = aLifeScope.launch {
                Ktx.runIo {
                    while (isConnect) {        //一直读取数据
                        kotlin.runCatching {
                            inputStream?.let {
                                // A new buffer per read plus a trimmed copy means no array handed
                                // to a listener is reused by a later read.
                                val buff = ByteArray(mtu)
                                val len = it.read(buff, 0, mtu)//读取数据
                                if (len == -1) return@let
                                var finalBff = ByteArray(len)
                                System.arraycopy(buff, 0, finalBff, 0, len)     //实际数据
                                if (len != 0) {
                                    deviceSendData(serviceUuid, finalBff)   //须注意由此模块收取到buff
                                }
                            }
                        }.onFailure {
                            it.alog()
                            "socket发生错误${it.message}".alogI()
                                    // close makes isConnect false through setConnect, which ends
                                    // the while loop after this pass; checkReconnect then retries
                                    // unless disconnect has set isDisconnect.
                                    close()
                                    checkReconnect()
                        }
                    }
                }.await()
            }
        }
    }

    // 执行并记录异常，不向外抛出
    private fun runCatching(call: () -> Unit) {
        // Inside this class, calls to runCatching without the kotlin. prefix, as in close, resolve
        // to this member.
        kotlin.runCatching { call() }.getOrElse { err: Throwable -> excepBack(err) }
    }

    /**
     * Compares addresses ignoring case against the adapter's bonded set; a null device or a null
     * bonded set gives false.
     */
    private fun isBonded(device: BluetoothDevice?): Boolean {
    return bluetoothAdapter?.bondedDevices?.any {
      it.address.equals(device?.address, true)
    } == true
  }
}
