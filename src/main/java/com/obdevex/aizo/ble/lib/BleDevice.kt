/*
 * Manages one Bluetooth LE link to a single GATT device and reports its progress to registered
 * callbacks. connect() opens the GATT link, and the callback chain then runs in order: connection
 * state change, then service discovery, then the MTU request and its reply, then enabling
 * notifications, and finally marking the device connected. The connentState field moves 0→1→2→3
 * along that path, and close() returns it to 0. A coroutine job schedules a later connect()
 * whenever the link is not fully set up, unless auto-reconnect is off, paused, or the user
 * disconnected manually. Listener calls run on a lifecycle scope or, for incoming data, on a
 * dedicated handler thread.
 */
package com.obdevex.aizo.ble.lib

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.HandlerThread

import com.obdevex.aizo.ble.base.BaseDevice
import com.obdevex.aizo.ble.callback.ConnectCallback
import com.obdevex.aizo.ble.ext.alog
import com.obdevex.aizo.ble.ext.alogB
import com.obdevex.aizo.ble.ext.hasPremission
import com.obdevex.aizo.ble.ext.startDelay
import com.obdevex.aizo.ble.util.ALifeScope
import com.obdevex.aizo.ble.util.AizoLog
import com.obdevex.aizo.ble.util.BleUtil
import com.obdevex.aizo.ble.util.Ktx

import java.net.ConnectException
import java.util.Locale
import java.util.UUID

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Either mac or beDevice identifies the peer; beDevice takes precedence, and mac is only parsed
 * when beDevice is null.
 */
class BleDevice(
        val mac: String,                //设备地址
        val beDevice: BluetoothDevice? = null,  //蓝牙设备对象
        val mtu: Int,                   //设置mtu
        val retrySetMtu: Int,           //设置mtu重试次数
        val reconnect: Boolean,         //是否自动重连
        val reconnectDelay: Int,        //自动重连间隔（秒）
        val serviceUuid: UUID,          //服务uuid
        val readNotifyUuid: UUID,       //订阅uuid
        val notifyUuids: List<UUID>     //通知uuid
) : BaseDevice {
    /**
     * Starts at 20 after services are found and becomes the negotiated MTU minus 3 once the MTU
     * reply arrives, for example 247 becomes 244.
     */
    internal var writeMaxMTU = 0        //根据设置mtu计算的最大写入上限
        private set
    var bluetoothGatt: BluetoothGatt? = null   //蓝牙通讯对象
        private set
    internal var isFindGattService = false
    /**
     * Set to 1 by connect, 2 by onServicesDiscovered, 3 by onMtuChanged and back to 0 only inside
     * close().
     */
    internal var connentState = 0       //连接状态，0断开，1连接，2找到服务，3完成通知设置，可收发指令
    internal var setMtuErrorNum = 0     //设置mtu失败次数
    /**
     * Keeps onMtuChanged from sending the "MTU failed" error and disconnecting more than once per
     * connection attempt; connect, disconnect and close clear it.
     */
    internal var isSetMtuError = false
    internal var isServicesDiscovered = false   //接口回调，完成搜索服务
    /**
     * Holds the requested mtu rather than the device's reply, and is reset to -1 when the link
     * closes.
     */
    internal var mtuValue = -1          //当前MTU数值
        private set
    var isConnect = false               //是否已完成连接
        private set
    /**
     * While true, checkReconnect schedules nothing; only continueReconnect clears it.
     */
    internal var isPauseConnect = false //是否暂停自动重连功能
    /**
     * Set by disconnect() and cleared only by connect(), so a manual disconnect stops every
     * automatic reconnect until the caller connects again.
     */
    internal var isDisconnect = false   //是否手动断开
    /**
     * Only one reconnect job is kept; checkReconnect replaces it and cancels the previous one.
     */
    internal var reconnectJob: Job? = null  //自动重连任务
    /**
     * Obtained by reflection on the framework's current application, so it is only available
     * inside a running Android app process.
     */
    private val context by lazy { createContext() }
    private val aLifeScope by lazy { createALifeScope() }
    private val bluetoothAdapter by lazy { //蓝牙适配器对象
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            BluetoothAdapter.getDefaultAdapter()
        } else {//23
            val bluetoothManager = context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
            bluetoothManager.adapter
        }
    }
    /**
     * getRemoteDevice rejects malformed addresses with an exception, which runCatching turns into
     * null; connect then reports error code 2.
     */
    private val bluetoothDevice by lazy {   //蓝牙设备对象
        if(beDevice == null) {
            runCatching { bluetoothAdapter.getRemoteDevice(mac.toUpperCase(Locale.getDefault())) }.getOrNull()
        } else beDevice
    }
    /**
     * The list has no duplicates because addCallback checks before adding; all notify loops read
     * it by index.
     */
    internal val callbackList = mutableListOf<ConnectCallback>() //对外接口回调
    private val gattCallback by lazy { //Gatt回调
        object : BluetoothGattCallback() {
            /**
             * These callbacks arrive on a Binder thread, so the sleeps below block that thread,
             * not the UI.
             */
            override fun onConnectionStateChange(gatt: BluetoothGatt?, status: Int, newState: Int) {
                super.onConnectionStateChange(gatt, status, newState)
                // Only a successful transition to connected starts service discovery; any other
                // state change matters only if the link was already fully set up.
                if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
                    gatt!!.requestConnectionPriority(BluetoothGatt.CONNECTION_PRIORITY_HIGH) //提高通信速度
                    // Makes up to five discovery attempts one second apart; the loop stops early
                    // once onServicesDiscovered sets isFindGattService, which may happen on
                    // another callback.
                    for (i in 0..4) { //发现服务发现可能调用多次失败，需要多次尝试
                        if (isFindGattService) break
                        runCatching { Thread.sleep(1000) }
                        gatt.discoverServices()
                    }
                } else if (isConnect) {
                    "newState=$newState, status=$status".alogB("onConnectionStateChange")
                    toReconnect()
                }
            }

            /**
             * Failure closes the link, schedules a reconnect and reports code 3; an empty service
             * list only logs and waits for another discovery attempt.
             */
            override fun onServicesDiscovered(gatt: BluetoothGatt?, status: Int) {
                super.onServicesDiscovered(gatt, status)
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    toReconnect()
                    errorBack("建立服务连接失败 received: $status", 3)
                    return
                }
                // Reads the stored bluetoothGatt rather than the gatt parameter, so this yields
                // null once close() has cleared the field.
                val sList = bluetoothGatt?.services
                val count = sList?.size ?: 0
                if (count <= 0) {
                    "BLE服务数量为0".alogB()
                    return
                }
                // Repeated discovery calls from the retry loop can deliver this callback more than
                // once, and only the first one runs the setup.
                if (isFindGattService) return //避免重复进入
                "找到BLE服务".alogB()
                try {
                    isFindGattService = true    //标记找到服务
                    testServiceAndChara()       //输出该设备的服务与特征
                    reconnectJob?.cancel()  //取消重连任务
                    connentState = 2            //标记设备连接状态为找到服务
                    setMtuErrorNum = 0          //重置设置mtu失败次数
                    // 20 is the default ATT MTU of 23 minus the 3-byte header, used until the
                    // larger MTU is agreed.
                    writeMaxMTU = 20              //初始最大写入mtu
                    setMtu(mtu)                    //设置MTU
                    // With state 2 and not yet connected, this schedules a reconnect that acts as
                    // a timeout if the MTU reply never comes; onMtuChanged cancels it.
                    checkReconnect()
                } catch (e: Throwable) {
                    excepBack(e)
                    checkReconnect()
                }
            }

            /**
             * Example with mtu 247 and retrySetMtu 3: replies of 185 raise the error count to 1
             * and 2 with a new request each time, and the third mismatch reaches 3, which is not
             * below 3, so the link is dropped with code 4.
             */
            override fun onMtuChanged(gatt: BluetoothGatt?, devicesMtu: Int, status: Int) {
                super.onMtuChanged(gatt, devicesMtu, status)
                // setMtu sets isServicesDiscovered before requesting, so MTU replies that arrive
                // outside that sequence are ignored.
                if (!isServicesDiscovered) return  //服务搜索完成前不处理
                reconnectJob?.cancel()
                if (devicesMtu != mtu) {//设置mtu出现失败
                    setMtuErrorNum += 1
                    if (setMtuErrorNum < retrySetMtu) {//重试规定次数
                        setMtu(mtu)
                        return
                    } else if (!isSetMtuError) {//最后一次还失败
                        isSetMtuError = true
                        disconnect()
                        errorBack("设置MTU失败", 4)
                        return
                    }
                } else {//设置成功
                    "设置MTU成功，MTU: $devicesMtu".alogB()
                }
                // Notifications are enabled only after the MTU exchange so the descriptor writes
                // do not overlap the pending MTU request.
                setNotifyUUID()         //设置读写订阅
                connentState = 3        //标记设备连接状态，完成设置，表示连接成功，可收发指令
                // The usable payload per write excludes the 3-byte ATT header, computed from the
                // MTU the device actually granted.
                writeMaxMTU = devicesMtu - 3
                if (mtuValue != mtu) {
                    mtuValue = mtu
                }
                setConnect(true)
            }

            /**
             * Only non-null characteristic values are forwarded; listener delivery happens on the
             * handler thread, not on this Binder thread.
             */
            override fun onCharacteristicChanged(gatt: BluetoothGatt?, characteristic: BluetoothGattCharacteristic?) {
                super.onCharacteristicChanged(gatt, characteristic)
                if (characteristic != null && characteristic.uuid != null && characteristic.value != null) {
                    deviceSendData(characteristic.uuid, characteristic.value)
                }
            }

            override fun onDescriptorWrite(gatt: BluetoothGatt?, descriptor: BluetoothGattDescriptor?, status: Int) {
                super.onDescriptorWrite(gatt, descriptor, status)
            }

            /**
             * Reports each write result by characteristic UUID, with success meaning the GATT
             * status was GATT_SUCCESS.
             */
            override fun onCharacteristicWrite(gatt: BluetoothGatt?, characteristic: BluetoothGattCharacteristic?, status: Int) {
                super.onCharacteristicWrite(gatt, characteristic, status)
                if (characteristic != null) {
                    this@BleDevice.onCharacteristicWrite(characteristic.uuid, status == BluetoothGatt.GATT_SUCCESS)
                }
            }
        }
    }
    /**
     * A single looper thread handles incoming data so listeners receive notifications in the order
     * they were posted.
     */
    private val handler by lazy {//创建异步队列
        HandlerThread(this@BleDevice::class.java.simpleName).apply { start() }.run { Handler(looper) }
    }

    /**
     * Error codes reported here: 1 when Bluetooth is off, 5 when BLUETOOTH_CONNECT is missing on
     * Android 12+, 2 when there is no device or no GATT object.
     */
    override fun connect() {
        if (!isBluetoothEnabled()) {   //检测蓝牙是否已经启动
            errorBack("蓝牙未开启", 1)
            return
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                && !context.hasPremission("android.permission.BLUETOOTH_CONNECT")) {   //适配android 12 蓝牙授权
            errorBack("安卓12及以上需要授权蓝牙连接权限（BLUETOOTH_CONNECT）\uff0c当前未授权", 5)
            return
        }
        // A call while the link is fully set up does nothing; in states 1 and 2 the half-open link
        // is closed and dialed again.
        if (connentState == 3) return//断开是设置为0,连接完成状态值为3
        if (bluetoothDevice == null) {  //获取设备对象
            errorBack("蓝牙设备无效，可能未搜索到或超出搜索范围", 2)
            return
        }
        // Off the main thread, close() blocks for 500 ms whenever a previous link existed, so this
        // call can return late.
        close() //关闭后重新连接
        bluetoothGatt = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//23
            bluetoothDevice!!.connectGatt(context, false, gattCallback, BluetoothDevice.TRANSPORT_LE)
        } else {
            bluetoothDevice!!.connectGatt(context, false, gattCallback)
        }
        // The autoConnect argument is false in both branches above, so this is a direct connection
        // attempt.
        if (bluetoothGatt == null) {
            errorBack("蓝牙设备无效，可能未搜索到或超出搜索范围", 2)
            return
        }
        // These flags are reset after the new GATT object exists, so callbacks from the new link
        // see a fresh attempt.
        isDisconnect = false
        isFindGattService = false   //默认未找到服务
        isSetMtuError = false
        connentState = 1
        bluetoothGatt?.connect() //连接Gatt
        // Schedules a delayed connect() that acts as a timeout; onServicesDiscovered cancels it
        // once services are found.
        checkReconnect()            //检查是否需要重连
        mac.alogB("BleDevice.connect")
        serviceUuid.toString().alogB("ServiceUuid")
    }

    /**
     * Calling again once state is 0 only cancels the reconnect job.
     */
    override fun disconnect() {
        reconnectJob?.cancel()
        if (connentState == 0) return
        // Set before close() so that the disconnect callback and any later checkReconnect see a
        // manual disconnect and do not reconnect.
        isDisconnect = true
        try {
            close()
            isFindGattService = false
            isSetMtuError = false
        } catch (e: Throwable) {
            excepBack(e)
        }
        mac.alogB("BleDevice.disconnect")
    }

    /**
     * Safe to call repeatedly because it returns at state 0; it clears the MTU flags and the GATT
     * object, then reports the disconnect through setConnect(false).
     */
    private fun close() {
        if (connentState == 0) return
        reconnectJob?.cancel()
        isServicesDiscovered = false
        isSetMtuError = false
        mtuValue = -1
        setMtuErrorNum = 0
        // The local copy lets the finally block clear the field even if refresh or close throws.
        val bluetoothGatt = this.bluetoothGatt
        if (bluetoothGatt != null) {
            try {
                refreshDeviceCache(bluetoothGatt)
                bluetoothGatt.close()
            } catch (e: Throwable) {
                excepBack(e)
            } finally {
                this.bluetoothGatt = null
            }
        }
        connentState = 0
        // Pending callbacks are cancelled before the disconnect callback is launched, so that one
        // runs.
        aLifeScope.close()
        setConnect(false)
        // The half-second pause happens only off the main thread, so main-thread callers return at
        // once.
        if (!BleUtil.isMainThread()) {
            kotlin.runCatching { Thread.sleep(500) }
        }
    }

    /**
     * Calls a no-argument method named refresh found by reflection; returns false for a null gatt
     * or any failure, which is logged.
     */
    private fun refreshDeviceCache(gatt: BluetoothGatt?): Boolean {
        return try {
            val method = gatt?.let { it.javaClass.getMethod("refresh") }
            method?.let {
                return@refreshDeviceCache it.invoke(gatt) as Boolean
            }
            false
        } catch (e: Throwable) {
            excepBack(e)
            false
        }
    }

    /**
     * Callbacks fire only when the value actually changes, so repeated false calls from close()
     * notify listeners once.
     */
    internal fun setConnect(connect: Boolean) {
        if (isConnect == connect) return
        isConnect = connect
        if (isConnect) {
            connectCallback()
        } else {
            mtuValue = -1
            disconnectCallback()
        }
    }

    /**
     * Logs only when AizoLog.debug is on, and only for the service matching serviceUuid;
     * descriptor UUIDs reuse the characteristic label.
     */
    internal fun testServiceAndChara() {
        try {
            if (AizoLog.debug) {
                bluetoothGatt?.let {
                    it.services.size.alogB("Ble服务数量")
                    it.services.forEach { ser ->
                        if (serviceUuid.toString() == ser.uuid.toString()) {
                            "----------------UUID--------------------".alogB()
                            "1、service=${ser.uuid}".alogB()
                            ser.characteristics.forEach { chara ->
                                "2、characteristic=${chara.uuid}".alogB()
                                chara.descriptors.forEach { des ->
                                    "2、characteristic=${des.uuid}".alogB()
                                }
                            }
                            "----------------UUID--------------------".alogB()
                        }
                    }
                }
            }
        } catch (e: Throwable) {
            excepBack(e)
        }
    }

    /**
     * Returns false below API 21, or when the GATT object is null, because requestMtu's exception
     * is swallowed.
     */
    internal fun setMtu(mtuNumber: Int): Boolean {
        var state = false
        // The flag is set before requesting so that onMtuChanged accepts the reply to this
        // request.
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            isServicesDiscovered = true     //标志服务搜索成功，可以调用requestMtu了
            runCatching {
                state = bluetoothGatt!!.requestMtu(mtuNumber)    //安卓5.0以上的
                "设置MTU=$mtuNumber，state=$state".alogB()
            }
        }
        return state
    }

    /**
     * Returns null both when there is no GATT object and when the device lacks the service; only
     * the second case is logged.
     */
    private fun getGattService(uuid: UUID): BluetoothGattService? {
        if (bluetoothGatt == null) return null
        val gatt = bluetoothGatt!!.getService(uuid)
        if (gatt == null) {
            "无法找到服务UUID=$uuid".alogB()
        }
        return gatt
    }

    /**
     * A characteristic or descriptor that does not exist is skipped silently, so a wrong UUID
     * leaves notifications off without any error.
     */
    private fun notificationUUID(service: BluetoothGattService?, uuid: UUID?) { //设置指定Uuid通知
        if (bluetoothGatt == null || service == null || uuid == null) return
        service.getCharacteristic(uuid)?.let {
            bluetoothGatt!!.setCharacteristicNotification(it, true)// 激活通知
            // The descriptor looked up is readNotifyUuid on every characteristic; writing
            // ENABLE_NOTIFICATION_VALUE tells the device to start sending.
            it.getDescriptor(readNotifyUuid)?.let {
                it.value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE    //通知设备
                bluetoothGatt!!.writeDescriptor(it)
            }
        }
    }

    /**
     * Runs from onMtuChanged just before state 3; an empty notifyUuids list still lets the
     * connection complete.
     */
    fun setNotifyUUID() {   //设置读写订阅
        if (bluetoothGatt == null) return
        getGattService(serviceUuid).let {
            (it == null).alogB("service.isNull()")
            if (it == null) {
                serviceUuid.toString().alogB("未找到BLE服务")
                // A missing service closes the link and schedules a reconnect, yet onMtuChanged
                // still goes on to set state 3 and call setConnect(true).
                toReconnect()
            } else {
                notifyUuids.size.alogB("notifyUuids")
                notifyUuids.run {
                    if (this.isNotEmpty()) {
                        val count = this.size
                        for (i in 0 until count) {
                            notificationUUID(it, this[i])
                            // Android allows one pending GATT operation at a time, so each
                            // descriptor write but the last is followed by 50 ms before the next.
                            if (i != count - 1) {
                                runCatching { Thread.sleep(50) } //设置下一个特征前延时
                            }
                        }
                        serviceUuid.alogB("设置ServiceUUID通知完成")
                    }
                }
            }
        }
    }

    /**
     * Reading bluetoothAdapter here first triggers the lazy lookup, which needs the reflected
     * application context.
     */
    private fun isBluetoothEnabled() = bluetoothAdapter.isEnabled

    /**
     * Sets a floor of 15 seconds: a setting of 5 becomes 15 and 30 stays 30.
     */
    private fun getRealReconnDelay() = if (reconnectDelay < 15) 15L else reconnectDelay.toLong()

    /**
     * Tears down the current link and then schedules a new attempt if the reconnect rules allow
     * it.
     */
    internal fun toReconnect() {
        close()
        checkReconnect()
    }

    internal fun checkReconnect() { //检查是否重连
        // Returns without scheduling when auto-reconnect is off, the device is connected or at
        // state 3, reconnecting is paused, or the user disconnected.
        if (!reconnect || connentState == 3 || isPauseConnect || isDisconnect || isConnect) return
        if (!isBluetoothEnabled()) {
            errorBack("蓝牙未开启", 1)
            return
        }
        val realReconnDelay = getRealReconnDelay()
        realReconnDelay.alogB("开始重连，间隔")
        val lastJob = reconnectJob
        // The delay passed to startDelay is seconds times 1000, e.g. 15000 for the 15-second
        // floor; the flags are checked again when it fires because they may have changed
        // meanwhile.
        reconnectJob = GlobalScope.launch {
            Ktx.runIo {
                if (!isPauseConnect && !isConnect && !isDisconnect)
                    connect()
            }.startDelay(1000 * realReconnDelay).await()
        }
        // The old job is cancelled only after the new one is stored, so reconnectJob never points
        // to a cancelled job.
        lastJob?.cancel()   //新任务启动后取消旧的重连任务
    }

    //------------------调用外部接口----------------
    private fun connectCallback() {
        // Each listener's exception is caught and logged so the remaining listeners are still
        // called.
        if (callbackList.isNotEmpty()) {
            aLifeScope.launch {
                Ktx.runIo {
                    val count = callbackList.size
                    for (i in 0 until count) {
                        kotlin.runCatching { callbackList[i].connect() }.onFailure { excepBack(it) }
                    }
                }.await()
            }
        }
    }

    /**
     * Called only from setConnect(false), so listeners see one disconnect for each connect.
     */
    private fun disconnectCallback() {
        if (callbackList.isNotEmpty()) {
            aLifeScope.launch {
                Ktx.runIo {
                    val count = callbackList.size
                    for (i in 0 until count) {
                        kotlin.runCatching { callbackList[i].disconnect() }.onFailure { excepBack(it) }
                    }
                }.await()
            }
        }
    }

    /**
     * Always logs the message and code, even with no listeners; the message is wrapped in a
     * ConnectException for each listener.
     */
    internal fun errorBack(msg: String, state: Int) {
        msg.alogB("errorBack.msg")
        state.alogB("errorBack.state")
        if (callbackList.isNotEmpty()) {
            aLifeScope.launch {
                Ktx.runIo {
                    val errMsg = ConnectException(msg)
                    val count = callbackList.size
                    for (i in 0 until count) {
                        kotlin.runCatching { callbackList[i].connectError(errMsg, state) }.onFailure { excepBack(it) }
                    }
                }.await()
            }
        }
    }

    /**
     * The data array is passed through as given, and every listener receives the same array.
     */
    internal fun deviceSendData(uuid: UUID, data: ByteArray) {
        if (callbackList.isNotEmpty()) {
            handler.post{
                val count = callbackList.size
                for (i in 0 until count) {
                    kotlin.runCatching { callbackList[i].deviceSendData(uuid, data) }.onFailure { excepBack(it) }
                }
            }
        }
    }

    /**
     * Forwards the write result from the GATT callback to every listener on the lifecycle scope.
     */
    internal fun onCharacteristicWrite(uuid: UUID, isSuccess: Boolean) {
        if (callbackList.isNotEmpty()) {
            aLifeScope.launch {
                Ktx.runIo {
                    val count = callbackList.size
                    for (i in 0 until count) {
                        kotlin.runCatching { callbackList[i].onCharacteristicWrite(uuid, isSuccess) }.onFailure { excepBack(it) }
                    }
                }.await()
            }
        }
    }

    /**
     * Exceptions are only logged and never rethrown, so a failure never stops the connection
     * sequence.
     */
    internal fun excepBack(thr: Throwable) {
        thr.alog()
    }

    /** The application Context, read from ActivityThread as SppDevice does. */
    private fun createContext(): Context = Class.forName("android.app.ActivityThread")
        .getMethod("currentApplication")
        .invoke(null) as Context

    /**
     * The scope is created lazily and closed in close(), which also launches the disconnect
     * callback through it.
     */
    private fun createALifeScope(): ALifeScope = ALifeScope()

    /**
     * Adding the same listener twice has no effect.
     */
    override fun addCallback(callback: ConnectCallback) {
        if (!callbackList.contains(callback)) {
            callbackList.add(callback)
        }
    }

    /**
     * Removing a listener that was never added does nothing.
     */
    override fun removeCallback(callback: ConnectCallback) {
        if (callbackList.contains(callback)) {
            callbackList.remove(callback)
        }
    }

    override fun cleanCallback() {
        if (callbackList.isNotEmpty()) {
            callbackList.clear()
        }
    }

    /**
     * Cancels any pending reconnect; a link that is already connected stays up.
     */
    override fun pauseReconnect() {
        "BLE.pauseReconnect".alogB()
        isPauseConnect = true
        reconnectJob?.cancel()
    }

    /**
     * Resumes scheduling at once via checkReconnect, which still respects a manual disconnect.
     */
    override fun continueReconnect() {
        if (isPauseConnect) {
            "BLE.continueReconnect".alogB()
            isPauseConnect = false
            checkReconnect()
        }
    }
}
