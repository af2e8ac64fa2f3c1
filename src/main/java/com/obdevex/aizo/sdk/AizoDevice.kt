/*
 * Wraps a single lazily created WatchConnection as a public facade for one watch. Callers
 * configure it through Build, then call connect, register callbacks, and use the suspend query or
 * command methods. Callback registration writes into the connection's callback lists. Most queries
 * and commands first find a handler by type in the connection's commandHandlers and then send byte
 * arrays through that handler's connection. If no such handler exists, the call does nothing or
 * returns a default. createDiyDial is the exception: it does local image and file work that turns
 * a user picture and bundled asset templates into a custom dial package on disk.
 */
package com.obdevex.aizo.sdk

import android.bluetooth.BluetoothDevice
import android.graphics.BitmapFactory
import android.graphics.Color
import com.obdevex.aizo.base.AizoProvider
import com.obdevex.aizo.ble.ext.alog
import com.obdevex.aizo.ble.ext.alogB
import com.obdevex.aizo.ble.ext.alogI
import com.obdevex.aizo.ble.util.BleUtil
import com.obdevex.aizo.codec.AssetChecker
import com.obdevex.aizo.codec.ImageTypeDetector
import com.obdevex.aizo.codec.TimeCodec
import com.obdevex.aizo.command.AppPackageNames
import com.obdevex.aizo.command.DiyDialCommand
import com.obdevex.aizo.command.DeviceProbe
import com.obdevex.aizo.command.DialSender
import com.obdevex.aizo.command.FileNameComparator
import com.obdevex.aizo.command.StepCommand
import com.obdevex.aizo.command.ReminderCommand
import com.obdevex.aizo.command.WeatherCommand
import com.obdevex.aizo.connection.PayloadBuilder
import com.obdevex.aizo.connection.WatchConnection
import com.obdevex.aizo.ext.addBgColor
import com.obdevex.aizo.ext.checkDelete
import com.obdevex.aizo.ext.checkMkdirs
import com.obdevex.aizo.ext.checkRecycle
import com.obdevex.aizo.ext.coverBitmap
import com.obdevex.aizo.ext.cropRound
import com.obdevex.aizo.ext.dailyToBleListArray
import com.obdevex.aizo.ext.divApp
import com.obdevex.aizo.ext.drinkWater
import com.obdevex.aizo.ext.hourlyToBleListArray
import com.obdevex.aizo.ext.isRoundDial
import com.obdevex.aizo.ext.pixelSmall
import com.obdevex.aizo.ext.rgb565
import com.obdevex.aizo.ext.savePngFile
import com.obdevex.aizo.ext.getScreen
import com.obdevex.aizo.ext.sitRemind
import com.obdevex.aizo.ext.stepInfo
import com.obdevex.aizo.ext.toBleArray
import com.obdevex.aizo.ext.getWatchFirm
import com.obdevex.aizo.ext.zoomTo
import com.obdevex.aizo.sdk.bean.AirQuality
import com.obdevex.aizo.sdk.bean.AlarmClock
import com.obdevex.aizo.sdk.bean.ContactInfo
import com.obdevex.aizo.sdk.bean.DrinkRemind
import com.obdevex.aizo.sdk.bean.MedicationRemind
import com.obdevex.aizo.sdk.bean.SitRemind
import com.obdevex.aizo.sdk.bean.StepInfo
import com.obdevex.aizo.sdk.bean.WeatherDaily
import com.obdevex.aizo.sdk.bean.WeatherHourly
import com.obdevex.aizo.sdk.bean.WeatherLive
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
import com.obdevex.aizo.sdk.callback.SendDialListener
import com.obdevex.aizo.sdk.exce.AizoCommendException
import com.obdevex.aizo.sdk.exce.AizoDeviceException
import com.obdevex.aizo.sdk.listener.AizoSportListener
import com.obdevex.aizo.sdk.result.WatchConfig
import com.obdevex.aizo.sdk.util.LibDialUtil
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream

/**
 * The constructor is private, so instances come only from Build.build. That method checks the
 * required fields and then fills in the private setters below.
 */
class AizoDevice private constructor() {
    var mac = ""
        private set
    var beDevice: BluetoothDevice? = null
        private set
    var workmode = 0
        private set
    var reconnect = false
        private set
    var reconnectDelay = 15
        private set
    var compId = ""
        private set
    /**
     * The connection is created on first access and copies the field values at that moment. Build
     * assigns every field before returning the device, so the connection always sees the
     * configured values. Touching any member that reads aizoCom will create it.
     */
    private val aizoCom: WatchConnection by lazy {
        WatchConnection(mac, beDevice, workmode, reconnect, reconnectDelay, compId, true)
    }

    /**
     * Index 0 of the connection's screen array is read as the width, and index 1 as the height.
     */
    fun getScreenWidth(): Int {
        return aizoCom.screen[0]
    }

    fun getScreenHeight(): Int {
        return aizoCom.screen[1]
    }

    /**
     * Returns 0 while watchAbout is still null, for example before the device description has been
     * received.
     */
    fun getScreenType(): Int {
        return aizoCom.watchAbout?.dialShape ?: 0
    }

    fun getWatchConfig(): WatchConfig {
        return aizoCom.watchConfig
    }

    /**
     * A connect request is ignored when the device is already connected or connectState is 1,
     * which marks an attempt already in progress. Setting the state to 1 before starting the
     * transport means a repeated call during connecting does nothing. The gattHandler is
     * registered before connect() so that early transport events reach the connection. BLE is
     * tried before SPP.
     */
    fun connect() {
        aizoCom.connected.alogB("isConnect")
        aizoCom.connectState.alogB("connentState")
        //未连接且不在连接中时才发起连接
        if (!aizoCom.connected && aizoCom.connectState != 1) {
            aizoCom.disconnecting = false
            aizoCom.connectState = 1
            "connect.mac=${aizoCom.mac},be.workmode=${aizoCom.connType}".alogB()
            if (aizoCom.isBleConnection()) {
                aizoCom.bleDevice.addCallback(aizoCom.gattHandler)
                aizoCom.bleDevice.connect()
            } else if (aizoCom.isSppConnection()) {
                aizoCom.sppDevice.addCallback(aizoCom.gattHandler)
                aizoCom.sppDevice.connect()
            }
        }
    }

    fun disconnect() {
        aizoCom.disconnect()
    }

    fun isConnect(): Boolean {
        return aizoCom.connected
    }

    /**
     * Each listener list is treated as a set: adding a callback that is already present does
     * nothing, so it cannot be notified twice. Removal and clearing are likewise no-ops when there
     * is nothing to remove. The same pattern repeats for every callback type below.
     */
    fun addCallback(callback: AizoDeviceConnectCallback) {
        if (!aizoCom.connectCallbacks.contains(callback)) {
            aizoCom.connectCallbacks.add(callback)
        }
    }

    fun removeCallback(callback: AizoDeviceConnectCallback) {
        if (aizoCom.connectCallbacks.contains(callback)) {
            aizoCom.connectCallbacks.remove(callback)
        }
    }

    /**
     * The isNullOrEmpty guard only skips the clear call when the list is empty. Clearing an empty
     * list would have the same effect.
     */
    fun cleanCallback() {
        if (!aizoCom.connectCallbacks.isNullOrEmpty()) {
            aizoCom.connectCallbacks.clear()
        }
    }

    /**
     * Step callbacks live in their own list, separate from the connection-state callbacks.
     */
    fun addStepCallback(callback: AizoStepCallback) {
        if (!aizoCom.stepCallbacks.contains(callback)) {
            aizoCom.stepCallbacks.add(callback)
        }
    }

    fun removeStepCallback(callback: AizoStepCallback) {
        if (aizoCom.stepCallbacks.contains(callback)) {
            aizoCom.stepCallbacks.remove(callback)
        }
    }

    fun cleanStepCallback() {
        if (!aizoCom.stepCallbacks.isNullOrEmpty()) {
            aizoCom.stepCallbacks.clear()
        }
    }

    /**
     * Sleep callbacks follow the same deduplicated add, remove and clear pattern.
     */
    fun addSleepCallback(callback: AizoSleepCallback) {
        if (!aizoCom.sleepCallbacks.contains(callback)) {
            aizoCom.sleepCallbacks.add(callback)
        }
    }

    fun removeSleepCallback(callback: AizoSleepCallback) {
        if (aizoCom.sleepCallbacks.contains(callback)) {
            aizoCom.sleepCallbacks.remove(callback)
        }
    }

    fun cleanSleepCallback() {
        if (!aizoCom.sleepCallbacks.isNullOrEmpty()) {
            aizoCom.sleepCallbacks.clear()
        }
    }

    /**
     * Sport-data callbacks are a list, unlike the single sport listener set by setSportListener.
     */
    fun addSportDataCallback(callback: AizoSportDataCallback) {
        if (!aizoCom.sportDataCallbacks.contains(callback)) {
            aizoCom.sportDataCallbacks.add(callback)
        }
    }

    fun removeSportDataCallback(callback: AizoSportDataCallback) {
        if (aizoCom.sportDataCallbacks.contains(callback)) {
            aizoCom.sportDataCallbacks.remove(callback)
        }
    }

    fun cleanSportDataCallback() {
        if (!aizoCom.sportDataCallbacks.isNullOrEmpty()) {
            aizoCom.sportDataCallbacks.clear()
        }
    }

    /**
     * Heart-rate callbacks follow the same deduplicated pattern.
     */
    fun addHeartRateCallback(callback: AizoHeartRateCallback) {
        if (!aizoCom.heartRateCallbacks.contains(callback)) {
            aizoCom.heartRateCallbacks.add(callback)
        }
    }

    fun removeHeartRateCallback(callback: AizoHeartRateCallback) {
        if (aizoCom.heartRateCallbacks.contains(callback)) {
            aizoCom.heartRateCallbacks.remove(callback)
        }
    }

    fun cleanHeartRateCallback() {
        if (!aizoCom.heartRateCallbacks.isNullOrEmpty()) {
            aizoCom.heartRateCallbacks.clear()
        }
    }

    /**
     * Blood-oxygen callbacks follow the same deduplicated pattern.
     */
    fun addBloodOxygenCallback(callback: AizoBloodOxygenCallback) {
        if (!aizoCom.bloodOxygenCallbacks.contains(callback)) {
            aizoCom.bloodOxygenCallbacks.add(callback)
        }
    }

    fun removeBloodOxygenCallback(callback: AizoBloodOxygenCallback) {
        if (aizoCom.bloodOxygenCallbacks.contains(callback)) {
            aizoCom.bloodOxygenCallbacks.remove(callback)
        }
    }

    fun cleanBloodOxygenCallback() {
        if (!aizoCom.bloodOxygenCallbacks.isNullOrEmpty()) {
            aizoCom.bloodOxygenCallbacks.clear()
        }
    }

    /**
     * Battery callbacks follow the same deduplicated pattern.
     */
    fun addBatteryCallback(callback: AizoBatteryCallback) {
        if (!aizoCom.batteryCallbacks.contains(callback)) {
            aizoCom.batteryCallbacks.add(callback)
        }
    }

    fun removeBatteryCallback(callback: AizoBatteryCallback) {
        if (aizoCom.batteryCallbacks.contains(callback)) {
            aizoCom.batteryCallbacks.remove(callback)
        }
    }

    fun cleanBatteryCallback() {
        if (!aizoCom.batteryCallbacks.isNullOrEmpty()) {
            aizoCom.batteryCallbacks.clear()
        }
    }

    /**
     * Find-phone callbacks follow the same deduplicated pattern.
     */
    fun addFindPhoneCallback(callback: AizoFindPhoneCallback) {
        if (!aizoCom.findPhoneCallbacks.contains(callback)) {
            aizoCom.findPhoneCallbacks.add(callback)
        }
    }

    fun removeFindPhoneCallback(callback: AizoFindPhoneCallback) {
        if (aizoCom.findPhoneCallbacks.contains(callback)) {
            aizoCom.findPhoneCallbacks.remove(callback)
        }
    }

    fun cleanFindPhoneCallback() {
        if (!aizoCom.findPhoneCallbacks.isNullOrEmpty()) {
            aizoCom.findPhoneCallbacks.clear()
        }
    }

    /**
     * Weather callbacks follow the same deduplicated pattern.
     */
    fun addWeatherCallback(callback: AizoWeatherCallback) {
        if (!aizoCom.weatherCallbacks.contains(callback)) {
            aizoCom.weatherCallbacks.add(callback)
        }
    }

    fun removeWeatherCallback(callback: AizoWeatherCallback) {
        if (aizoCom.weatherCallbacks.contains(callback)) {
            aizoCom.weatherCallbacks.remove(callback)
        }
    }

    fun cleanWeatherCallback() {
        if (!aizoCom.weatherCallbacks.isNullOrEmpty()) {
            aizoCom.weatherCallbacks.clear()
        }
    }

    /**
     * Pressure callbacks follow the same deduplicated pattern.
     */
    fun addPressureCallback(callback: AizoPressureCallback) {
        if (!aizoCom.pressureCallbacks.contains(callback)) {
            aizoCom.pressureCallbacks.add(callback)
        }
    }

    fun removePressureCallback(callback: AizoPressureCallback) {
        if (aizoCom.pressureCallbacks.contains(callback)) {
            aizoCom.pressureCallbacks.remove(callback)
        }
    }

    fun cleanPressureCallback() {
        if (!aizoCom.pressureCallbacks.isNullOrEmpty()) {
            aizoCom.pressureCallbacks.clear()
        }
    }

    /**
     * Reset callbacks follow the same deduplicated pattern.
     */
    fun addResetCallback(callback: AizoResetCallback) {
        if (!aizoCom.resetCallbacks.contains(callback)) {
            aizoCom.resetCallbacks.add(callback)
        }
    }

    fun removeResetCallback(callback: AizoResetCallback) {
        if (aizoCom.resetCallbacks.contains(callback)) {
            aizoCom.resetCallbacks.remove(callback)
        }
    }

    fun cleanResetCallback() {
        if (!aizoCom.resetCallbacks.isNullOrEmpty()) {
            aizoCom.resetCallbacks.clear()
        }
    }

    /**
     * Holds a single listener slot. A new value replaces the previous one, and passing null clears
     * it.
     */
    fun setSportListener(listener: AizoSportListener?) {
        aizoCom.sportListener = listener
    }

    /**
     * Every refresh method works fire-and-forget. It returns at once and hands the read to
     * launchBlock. When the device is not connected it does nothing, with no error and no result.
     */
    fun refreshBattery() {
        if (aizoCom.connected) {
            aizoCom.launchBlock { aizoCom.readBattery() }
        }
    }

    fun refreshBloodOxygen() {
        if (aizoCom.connected) {
            aizoCom.launchBlock { aizoCom.readBloodOxygen() }
        }
    }

    fun refreshBloodPressure() {
        if (aizoCom.connected) {
            aizoCom.launchBlock { aizoCom.readBloodPressure() }
        }
    }

    fun refreshDeviceData() {
        if (aizoCom.connected) {
            aizoCom.launchBlock { aizoCom.readDeviceData() }
        }
    }

    fun refreshHeartRate() {
        if (aizoCom.connected) {
            aizoCom.launchBlock { aizoCom.readHeartRate() }
        }
    }

    fun refreshPressure() {
        if (aizoCom.connected) {
            aizoCom.launchBlock { aizoCom.readPressure() }
        }
    }

    fun refreshSleep() {
        if (aizoCom.connected) {
            aizoCom.launchBlock { aizoCom.readSleep() }
        }
    }

    fun refreshSport() {
        if (aizoCom.connected) {
            aizoCom.launchBlock { aizoCom.readSport() }
        }
    }

    fun refreshStep() {
        if (aizoCom.connected) {
            aizoCom.launchBlock { aizoCom.readStep() }
        }
    }

    fun refreshTemperature() {
        if (aizoCom.connected) {
            aizoCom.launchBlock { aizoCom.readTemperature() }
        }
    }

    /**
     * Returns null when there is no StepCommand handler or the link is down. Otherwise the request
     * is two command bytes followed by the encoded current time. The call suspends until a reply
     * matching the second array arrives, and the reply is parsed by stepInfo.
     */
    suspend fun getStepInfo(): StepInfo? {
        var info: StepInfo? = null
        aizoCom.commandHandlers.filterIsInstance<StepCommand>().firstOrNull()?.also {
            val connection = it.connection
            if (connection.connected) {
                //查询指令后附带当前时间
                info = connection.sendAndAwait(byteArrayOf(51, 51) + TimeCodec.encodeTime(), byteArrayOf(115, 115)).stepInfo()
            }
        }
        return info
    }

    /**
     * Unbinding and resetting are delegated directly to the connection, which supplies the Boolean
     * result.
     */
    suspend fun unbindDevice(): Boolean {
        return aizoCom.unbind()
    }

    suspend fun resetDevice(): Boolean {
        return aizoCom.reset()
    }

    /**
     * Defaults to 1 and sends only when connected and the watch config reports timeSet. The third
     * byte of the reply is used only if the reply is longer than two bytes. For example, a reply
     * of three bytes ending in 0 yields 0, while a two-byte reply leaves the result at 1.
     */
    suspend fun getTimeBinary(): Int {
        var type = 1
        aizoCom.commandHandlers.filterIsInstance<DeviceProbe>().firstOrNull()?.let { probe ->
            if (probe.connection.connected && probe.connection.watchConfig.timeSet) {
                probe.connection.sendAndAwait(byteArrayOf(), byteArrayOf())?.also { if (it.size > 2) type = it[2].toInt() }
            }
        }
        return type
    }

    suspend fun setTimeBinary(binary: Int): Boolean {
        return aizoCom.setTimeBinary(binary)
    }

    /**
     * Works like getTimeBinary but is gated on tempSet. A reply of two bytes or fewer also
     * resolves to 1.
     */
    suspend fun getTemperatureType(): Int {
        var bInt = 1
        aizoCom.commandHandlers.filterIsInstance<DeviceProbe>().firstOrNull()?.let { probe ->
            if (probe.connection.connected && probe.connection.watchConfig.tempSet) {
                probe.connection.sendAndAwait(byteArrayOf(), byteArrayOf())?.also { bInt = if (it.size > 2) it[2].toInt() else 1 }
            }
        }
        return bInt
    }

    suspend fun setTemperatureType(type: Int): Boolean {
        return aizoCom.setTemperatureType(type)
    }

    /**
     * The update, add and delete overloads are chosen by argument type. Alarm clocks and
     * medication reminders each go to their own connection methods.
     */
    suspend fun update(alarmClock: AlarmClock): Boolean {
        return aizoCom.updateAlarm(alarmClock)
    }

    suspend fun add(alarmClock: AlarmClock): Boolean {
        return aizoCom.addAlarm(alarmClock)
    }

    suspend fun delete(alarmClock: AlarmClock): Boolean {
        return aizoCom.deleteAlarm(alarmClock)
    }

    /**
     * Returns an empty list when no ReminderCommand handler is registered. Otherwise the list
     * comes from the handler.
     */
    suspend fun getAlarmClock(): List<AlarmClock> {
        var alarms: List<AlarmClock> = ArrayList()
        aizoCom.commandHandlers.filterIsInstance<ReminderCommand>().firstOrNull()?.also {
            alarms = it.getAlarmClocks()
        }
        return alarms
    }

    suspend fun update(medicationRemind: MedicationRemind): Boolean {
        return aizoCom.updateMedication(medicationRemind)
    }

    suspend fun add(medicationRemind: MedicationRemind): Boolean {
        return aizoCom.addMedication(medicationRemind)
    }

    suspend fun delete(medicationRemind: MedicationRemind): Boolean {
        return aizoCom.deleteMedication(medicationRemind)
    }

    /**
     * Same fallback as getAlarmClock: an empty list when no ReminderCommand is present.
     */
    suspend fun getMedicationRemind(): List<MedicationRemind> {
        var medications: List<MedicationRemind> = ArrayList()
        aizoCom.commandHandlers.filterIsInstance<ReminderCommand>().firstOrNull()?.also {
            medications = it.getMedicationReminds()
        }
        return medications
    }

    /**
     * Returns null unless the link is up and the config flag drinkWater is set. The request
     * carries the encoded current time, and the reply is parsed together with the device mac.
     */
    suspend fun getDrinkRemind(): DrinkRemind? {
        var drink: DrinkRemind? = null
        aizoCom.commandHandlers.filterIsInstance<ReminderCommand>().firstOrNull()?.also {
            val connection = it.connection
            if (connection.connected && connection.watchConfig.drinkWater) {
                drink = connection.sendAndAwait(byteArrayOf(16, 20) + TimeCodec.encodeTime(), byteArrayOf())
                    .drinkWater(connection.mac)
            }
        }
        return drink
    }

    suspend fun setDrinkRemind(drinkRemind: DrinkRemind): Boolean {
        return aizoCom.addDrink(drinkRemind)
    }

    /**
     * Gated on the sedentary flag. The reply is parsed together with the mac into a SitRemind, and
     * null is the fallback.
     */
    suspend fun getSitRemind(): SitRemind? {
        var sit: SitRemind? = null
        aizoCom.commandHandlers.filterIsInstance<ReminderCommand>().firstOrNull()?.also {
            val connection = it.connection
            if (connection.connected && connection.watchConfig.sedentary) {
                sit = connection.sendAndAwait(byteArrayOf(16, 22) + TimeCodec.encodeTime(), byteArrayOf(32, 38))
                    .sitRemind(connection.mac)
            }
        }
        return sit
    }

    suspend fun setSitRemind(sitRemind: SitRemind): Boolean {
        return aizoCom.addSit(sitRemind)
    }

    /**
     * Contacts are delegated to the connection, which returns whether sending succeeded.
     */
    suspend fun sendContact(contactList: List<ContactInfo>): Boolean {
        return aizoCom.sendContacts(contactList)
    }

    /**
     * The three call methods differ only in the state code passed to sendIncomingCall: 1 here, 2
     * for off-hook and 3 for hang-up. Each one silently does nothing without a ReminderCommand.
     */
    suspend fun callRinging(name: String, phonenumber: String) {
        aizoCom.commandHandlers.filterIsInstance<ReminderCommand>().firstOrNull()?.also {
            it.sendIncomingCall(1, name, phonenumber)
        }
    }

    suspend fun callOffhook(name: String, phonenumber: String) {
        aizoCom.commandHandlers.filterIsInstance<ReminderCommand>().firstOrNull()?.also {
            it.sendIncomingCall(2, name, phonenumber)
        }
    }

    suspend fun callHangUp(name: String, phonenumber: String) {
        aizoCom.commandHandlers.filterIsInstance<ReminderCommand>().firstOrNull()?.also {
            it.sendIncomingCall(3, name, phonenumber)
        }
    }

    /**
     * Sends only when connected and the notifyMsg flag is set. The incoming package name is
     * matched against two of the handler's package properties and replaced by another of its
     * properties. Any other name falls back to commonPackage. The payload is sized against the
     * codec's mtu. It is built twice, once only for the hex log and once for sending with the
     * two-byte header.
     */
    suspend fun sendNotification(pkgName: String, title: String, context: String) {
        aizoCom.commandHandlers.filterIsInstance<AppPackageNames>().firstOrNull()?.also {
            val connection = it.connection
            if (connection.connected && connection.watchConfig.notifyMsg) {
                val name = when (pkgName) {
                    it.wechatPackage -> it.qqPackage
                    it.mobileQqPackage -> it.xinPackage
                    else -> it.commonPackage
                }
                PayloadBuilder.buildPacket(name, title, context, connection.packetCodec.mtu).alogI("hex")
                connection.sendRaw(
                    byteArrayOf(0xA0.toByte(), 11) +
                        PayloadBuilder.buildPacket(name, title, context, connection.packetCodec.mtu)
                )
            }
        }
    }

    /**
     * Sends only when connected and the config reports findWatch.
     */
    suspend fun startFindWatch() {
        aizoCom.commandHandlers.filterIsInstance<DeviceProbe>().firstOrNull()?.run {
            if (this.connection.connected && this.connection.watchConfig.findWatch) {
                this.connection.sendRaw(byteArrayOf())
            }
        }
    }

    /**
     * Uses the same gate as startFindWatch: connected and findWatch set.
     */
    suspend fun stopFindWatch() {
        aizoCom.commandHandlers.filterIsInstance<DeviceProbe>().firstOrNull()?.run {
            if (this.connection.connected && this.connection.watchConfig.findWatch) {
                this.connection.sendRaw(byteArrayOf())
            }
        }
    }

    /**
     * Live weather goes out as a single serialized array, and only while connected.
     */
    suspend fun sendWeatherLive(weatherLive: WeatherLive) {
        aizoCom.commandHandlers.filterIsInstance<WeatherCommand>().firstOrNull()?.also {
            if (it.connection.connected) {
                it.connection.sendRaw(weatherLive.toBleArray())
            }
        }
    }

    /**
     * The hourly list is split into several arrays, which are sent one after another in list
     * order. Each send suspends before the next one starts.
     */
    suspend fun sendWeatherHourly(hourlyList: List<WeatherHourly>) {
        aizoCom.commandHandlers.filterIsInstance<WeatherCommand>().firstOrNull()?.also {
            if (it.connection.connected) {
                for (bytes in hourlyList.hourlyToBleListArray()) {
                    it.connection.sendRaw(bytes)
                }
            }
        }
    }

    /**
     * Daily forecasts are split and sent in sequence in the same way as the hourly data.
     */
    suspend fun sendWeatherDaily(dailyList: List<WeatherDaily>) {
        aizoCom.commandHandlers.filterIsInstance<WeatherCommand>().firstOrNull()?.also {
            if (it.connection.connected) {
                for (bytes in dailyList.dailyToBleListArray()) {
                    it.connection.sendRaw(bytes)
                }
            }
        }
    }

    /**
     * Air quality is serialized and sent as a single array, and only while connected.
     */
    suspend fun sendAirQuality(airQuality: AirQuality) {
        aizoCom.commandHandlers.filterIsInstance<WeatherCommand>().firstOrNull()?.also {
            if (it.connection.connected) {
                it.connection.sendRaw(airQuality.toBleArray())
            }
        }
    }

    /**
     * Passes an empty path, so the dial is sent by id alone. Nothing happens without a DialSender
     * handler.
     */
    @Throws(AizoCommendException::class)
    fun sendDialId(dialId: String, listener: SendDialListener) {
        aizoCom.commandHandlers.filterIsInstance<DialSender>().firstOrNull()?.also {
            it.sendDial(dialId, "", listener)
        }
    }

    /**
     * Works like sendDialId, but also passes the given file path to the sender.
     */
    @Throws(AizoCommendException::class)
    fun sendDialPath(dialId: String, dialPath: String, listener: SendDialListener) {
        aizoCom.commandHandlers.filterIsInstance<DialSender>().firstOrNull()?.also {
            it.sendDial(dialId, dialPath, listener)
        }
    }

    /**
     * Returns the generated dial key, or an empty string when no DiyDialCommand handler exists. It
     * must not run on the main thread. It validates the config flag, style, file and image type,
     * and throws on any failure. On success it writes a PNG thumbnail plus a code.bin package
     * built from assets matched to this watch model.
     */
    @Throws(AizoCommendException::class, IOException::class)
    fun createDiyDial(path: String, style: Int): String {
        var diyKey = ""
        aizoCom.commandHandlers.filterIsInstance<DiyDialCommand>().firstOrNull()?.also {
            if (BleUtil.isMainThread()) {
                throw AizoCommendException("请勿在主线程中生成自定义表盘文件")
            }
            val connection = it.connection
            if (!connection.watchConfig.customDial) {
                throw AizoCommendException("手表不支持自定义表盘")
            }
            // Only styles 1 to 5 are valid. Each one maps to an asset folder name in the when
            // block further down.
            if (style !in 1..5) {
                throw AizoCommendException("不支持的自定义表盘样式")
            }
            val dialFile = File(path)
            if (!dialFile.exists()) {
                throw AizoCommendException("图片文件不存在")
            }
            if (!dialFile.isFile) {
                throw AizoCommendException("文件类型不是文件")
            }
            //读取文件头判断图片类型，读取失败按0处理
            var stream: FileInputStream? = null
            // Only the first 12 bytes are read to detect the image type. An empty file or any
            // IOException produces 0. The finally block closes the stream even when reading fails.
            // Only the results 1 and 2 pass the check below.
            val imageType = try {
                stream = FileInputStream(dialFile)
                val bArray = ByteArray(12)
                if (stream.read(bArray) != -1) {
                    ImageTypeDetector.detectImageType(bArray)
                } else {
                    0
                }
            } catch (e: IOException) {
                e.alog()
                0
            } finally {
                try {
                    stream?.close()
                } catch (e: IOException) {
                    e.alog()
                }
            }
            if (imageType != 1 && imageType != 2) {
                throw AizoCommendException("文件类型不支持，或读取文件失败")
            }
            // The watch description is required because the asset folder name, screen shape and
            // thumbnail sizes are all derived from it.
            val watchAbout = connection.watchAbout ?: throw AizoCommendException("暂不支持的自定义表盘样式")
            var codeBasePath = ""
            // Any exception while building the name or checking the assets is logged and leaves
            // codeBasePath empty. That becomes the unsupported-style error below.
            runCatching {
                // The parts are joined with underscores: an optional RTL prefix, the third
                // underscore-separated part of reserved if there is one, the dial shape, then
                // width and height concatenated with no separator. For example, firm 1, reserved
                // "a_b_c", shape 1 and screen 240 by 280 give "RTL_c_1_240280". With another firm
                // value the result is "_c_1_240280".
                val configName = buildString {
                    append(if (watchAbout.getWatchFirm() == 1) "RTL" else "").append("_")
                    watchAbout.reserved.split("_").apply {
                        if (size > 2) {
                            append(this[2]).append("_")
                        }
                    }
                    append(watchAbout.dialShape).append("_")
                    val configScreen = watchAbout.getScreen()
                    append(configScreen[0].toString() + "" + configScreen[1].toString())
                }
                configName.alogI("configName")
                if (AssetChecker.hasAssets(configName)) {
                    val diyFile = when (style) {
                        1 -> "time_top"
                        2 -> "time_center"
                        3 -> "time_down"
                        4 -> "point_three"
                        5 -> "none"
                        else -> ""
                    }
                    if (diyFile.isNotEmpty()) {
                        codeBasePath = "$configName/$diyFile"
                    }
                }
            }.onFailure { e -> e.alog() }
            if (codeBasePath.isEmpty()) {
                throw AizoCommendException("暂不支持的自定义表盘样式")
            }
            val screenWidth = connection.screen[0]
            // Round dials use the width for both dimensions, producing a square canvas.
            val screenHeight = if (watchAbout.isRoundDial()) screenWidth else connection.screen[1]
            if (screenWidth <= 0 || screenHeight <= 0) {
                throw RuntimeException("")
            }
            //预览图比例计算
            val previewMaxScale = watchAbout.getDialThumbWidth()
            val previewMaxScaleH = watchAbout.getDialThumbHeight()
            if (previewMaxScale <= 0 || previewMaxScaleH <= 0) {
                throw RuntimeException("")
            }

            //背景色代码片图比例计算
            val bgPreCodeMax = it.bgPreCodeMax
            // The same maximum is passed for both axes, so the background code image is fitted
            // inside a square box of bgPreCodeMax.
            val (bgPreCodeWidth, bgPreCodeHeight) = getBgPreCodeWidthHeight(screenWidth, screenHeight, bgPreCodeMax, bgPreCodeMax)

            //背景代码片路径
            val bgPrecPath = "$codeBasePath/code.bin"
            if (bgPrecPath.isEmpty()) {
                throw AizoCommendException("不支持的自定义表盘样式")
            }

            //表盘唯一标识
            diyKey = connection.mac.replace(":", "") + System.currentTimeMillis()
            diyKey.alogB("")

            //生成一个表盘圆角图
            val appContext = AizoProvider.appContext!!
            // The source is cropped round and then recycled. Two scaled copies are made: one at
            // full screen size and one at the code-box size. The full-screen copy is flattened
            // onto black, kept as the background image, and also scaled down to the preview
            // thumbnail size.
            val fileBitmap = BitmapFactory.decodeFile(dialFile.absolutePath)
            val bgPreCodePic = fileBitmap.cropRound()
            fileBitmap.checkRecycle()
            val bgPrecode = bgPreCodePic.zoomTo(screenWidth, screenHeight)
            val bgPrecodeUp = bgPreCodePic.zoomTo(bgPreCodeWidth, bgPreCodeHeight)
            val bgColorPic = bgPrecode.addBgColor(Color.BLACK)
            val codeBG = bgColorPic.zoomTo(previewMaxScale, previewMaxScaleH)
            bgPrecode.checkRecycle()
            bgPreCodePic.checkRecycle()
            //缩放，加上为了预览图
            val sketch = runCatching {
                BitmapFactory.decodeStream(appContext.assets.open("$codeBasePath/sketch.png"))
            }.onFailure { e -> e.alog() }.getOrNull() ?: throw AizoCommendException("不支持的自定义表盘样式")
            val newBitmap = sketch.zoomTo(codeBG.width, codeBG.height)
            val thumbUp = sketch.zoomTo(bgPreCodeWidth, bgPreCodeHeight)
            sketch.checkRecycle()
            // Each intermediate bitmap is recycled only after its last use. The preview is the
            // background with the sketch drawn over it. The thumbnail combines the code-box image
            // with its own scaled sketch.
            val previewBitmap = codeBG.coverBitmap(newBitmap)
            codeBG.checkRecycle()
            newBitmap.checkRecycle()
            val thumbnailBitmap = bgPrecodeUp.coverBitmap(thumbUp)
            bgPrecodeUp.checkRecycle()
            thumbUp.checkRecycle()

            //保存缩略图
            val thumbnailFilePath = LibDialUtil.getDiyDailThumbnailPath(diyKey)
            val thumbnailFile = File(thumbnailFilePath)
            thumbnailFile.checkDelete()
            thumbnailFile.createNewFile()
            if (!thumbnailBitmap.savePngFile(thumbnailFile)) {
                thumbnailFile.checkDelete()
                throw RuntimeException("save image file error")
            }
            thumbnailBitmap.checkRecycle()

            //保存单个包文件
            val singlefile = File(LibDialUtil.getDailFilePath(diyKey))
            singlefile.checkMkdirs()
            val zipFile = File(singlefile, "/code.bin")
            zipFile.checkDelete()
            zipFile.createNewFile()
            FileOutputStream(zipFile).use { out -> out.apply {
                var assetStream: InputStream? = null
                var codeBytes: ByteArray? = null
                try {
                    assetStream = appContext.assets.open(bgPrecPath)
                    // available() is taken as the asset's full size, and a single read call fills
                    // the buffer. If opening or reading fails, codeBytes stays null and the write
                    // below throws.
                    codeBytes = ByteArray(assetStream.available())
                    assetStream.read(codeBytes)
                } catch (e: Throwable) {
                    e.alog()
                } finally {
                    assetStream?.close()
                }
                write(codeBytes ?: throw AizoCommendException("不支持的自定义表盘样式"))
                write(previewBitmap.rgb565())
                write(bgColorPic.rgb565())
                val imgList = appContext.assets.list("$codeBasePath/img")?.toMutableList() ?: ArrayList()
                if (imgList.isNotEmpty()) {
                    // Image names are ordered with FileNameComparator whenever there is more than
                    // one, so the segments follow that comparator rather than the raw order of
                    // list().
                    if (imgList.size > 1) {
                        imgList.sortWith(FileNameComparator())
                    }
                    // An image that fails to open or decode is logged and skipped. The package
                    // then simply holds fewer image segments.
                    imgList.forEach { imgName ->
                        runCatching {
                            BitmapFactory.decodeStream(appContext.assets.open("$codeBasePath/img/$imgName"))
                        }.onFailure { e -> e.alog() }.getOrNull()?.also { temp ->
                            write(temp.rgb565().pixelSmall())
                            temp.checkRecycle()
                        }
                    }
                }
                flush()
                close()
            } }
            // The preview and background bitmaps are recycled only here, after both have been
            // written into the package.
            previewBitmap.checkRecycle()
            bgColorPic.checkRecycle()
            thumbnailFile.absolutePath.alogB("")
            singlefile.absolutePath.alogB("自定义表盘路径")
            "生成自定义表盘完成".alogB()
        }
        return diyKey
    }

    //获取背景代码片比例
    private fun getBgPreCodeWidthHeight(eleW: Int, eleH: Int, preCodeMax: Int, preCodeY: Int): IntArray {
        return if (eleW.divApp(eleH.toDouble()) == preCodeMax.divApp(preCodeY.toDouble())) {
            intArrayOf(preCodeMax, preCodeY)
        } else if (eleW > eleH) {
            intArrayOf(preCodeMax, (eleH.divApp(eleW.toDouble()) * preCodeY).toInt())
        } else {
            intArrayOf((eleW.divApp(eleH.toDouble()) * preCodeMax).toInt(), preCodeY)
        }
    }

    /**
     * Mutable configuration holder. Defaults are no reconnect, a reconnectDelay of 15, and empty
     * identifiers.
     */
    class Build {
        var mac = ""
        var beDevice: BluetoothDevice? = null
        var workmode = 0
        var reconnect = false
        var reconnectDelay = 15
        var compId = ""

        @Throws(AizoDeviceException::class)
        fun build(): AizoDevice {
            // Because && binds before ||, this throws when mac and beDevice are both missing, or
            // compId is empty, or workmode is zero or negative. A set beDevice with an empty mac
            // passes this check.
            if (mac.isEmpty() && beDevice == null || compId.isEmpty() || workmode <= 0) {
                throw AizoDeviceException("mac、compId、workmode是必填项")
            }
            // The private setters are assigned here, inside the class's own scope. The lazy
            // connection has not been created yet, so it will pick up these values.
            return AizoDevice().apply {
                this.mac = this@Build.mac
                this.beDevice = this@Build.beDevice
                this.workmode = this@Build.workmode
                this.reconnect = this@Build.reconnect
                this.reconnectDelay = this@Build.reconnectDelay
                this.compId = this@Build.compId
            }
        }
    }
}
