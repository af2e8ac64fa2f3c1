/*
 * Holds the health data for one watch connection and turns decoded readings into callbacks. Sleep
 * summaries and details are kept here between calls, sport totals and details live in a lazily
 * built SportDataHandler, and each report method filters a reading before fanning it out through
 * the connection's callback lists. reset clears only the sleep state, while release also clears
 * the sport maps and closes the coroutine scope inherited from ScopedExecutor.
 */
package com.obdevex.aizo.command

import com.obdevex.aizo.ble.ext.alogI
import com.obdevex.aizo.ble.util.AizoLog
import com.obdevex.aizo.ble.util.TimeUtil
import com.obdevex.aizo.connection.BloodOxygenNotifier
import com.obdevex.aizo.connection.HeartRateNotifier
import com.obdevex.aizo.connection.PressureNotifier
import com.obdevex.aizo.connection.SleepNotifier
import com.obdevex.aizo.connection.StepNotifier
import com.obdevex.aizo.connection.WatchConnection
import com.obdevex.aizo.sdk.bean.SleepDetail
import com.obdevex.aizo.sdk.bean.SleepTotal
import com.obdevex.aizo.sdk.bean.StepInfo
import java.util.Collections

internal class HealthMeasure(private val btCommand: WatchConnection) : ScopedExecutor(btCommand) {
    /** Byte lengths for split: a slot record (value, slot number, spare), a measurement (code, time, value). */
    private val slotRecordParts = intArrayOf(1, 2, 1)
    private val measureRecordParts = intArrayOf(2, 6, 1)
    /**
     * Synchronized so details can be added and cleared from different threads; the list is built
     * on first use, which release and reset also trigger.
     */
    private val sleepDetails: Lazy<MutableList<SleepDetail>> = lazy { Collections.synchronizedList(
        mutableListOf<SleepDetail>()
    ) }
    private val sportHandler : Lazy<SportDataHandler> = lazy { SportDataHandler(btCommand) }
    private var sleepTotal: SleepTotal? = null
    /**
     * Does not call super.release but closes the same inherited scope through getScope, then drops
     * all cached sleep and sport data.
     */
    override fun release() {
        getScope().close()
        sleepTotal = null
        sleepDetails.value.clear()
        sportHandler.value.sportTotalMap.clear()
        sportHandler.value.sportDetailMap.clear()
    }

    fun getSlotRecordParts(): IntArray {
        return slotRecordParts
    }

    fun getMeasureRecordParts(): IntArray {
        return measureRecordParts
    }

    fun getSleepDetails(): MutableList<SleepDetail> {
        return sleepDetails.value
    }

 fun getSportHandler(): SportDataHandler {
        return sportHandler.value
    }

    fun getSleepTotal(): SleepTotal? {
        return sleepTotal
    }

    fun getBtCommand(): WatchConnection {
        return btCommand
    }

    fun setSleepTotal(d: SleepTotal?) {
        sleepTotal = d
    }
    fun reset() {
        sleepTotal = null
        sleepDetails.value.clear()
    }

    /**
     * Nothing is sent when the detail list is null or empty, even if a summary is given;
     * per-detail logging runs only in debug mode, after the callbacks.
     */
    fun reportSleep(sleepTotal: SleepTotal, detailList: List<SleepDetail>?) {
        if (detailList.isNullOrEmpty()) return
        btCommand.forEachCallback(btCommand.sleepCallbacks, SleepNotifier(sleepTotal, detailList))
        if (!AizoLog.debug) return
        "sleepTotal=${sleepTotal.toString()}".alogI()
        detailList.size.alogI("detailList.size")
        detailList.indices.forEach {
            "$it=${detailList[it].toString()}".alogI()
        }
    }

    fun reportStep(stepInfo: StepInfo) {
        // Readings without a positive timestamp are dropped before logging or notifying.
        if (stepInfo.timeMillis <= 0) return
        stepInfo.step.alogI("步数")
        btCommand.forEachCallback(btCommand.stepCallbacks, StepNotifier(stepInfo))
    }

    fun reportBloodOxygen(time: Long, value: Int, isRealtime: Boolean = true) {
        // Out-of-range values are dropped silently: 0 or 101 never reach the callbacks, while 1
        // and 100 do. Heart rate and pressure use 1..220 and 1..99 the same way.
        if (!(1..100).contains(value)) return
        "检测时间：${TimeUtil.getDateTimeMs(time)}，血氧值：$value，实时数据：$isRealtime".alogI()
        btCommand.forEachCallback(btCommand.bloodOxygenCallbacks, BloodOxygenNotifier(time, value, isRealtime))
    }

    fun reportHeartRate(time: Long, value: Int, isRealtime: Boolean = true) {
        if (!(1..220).contains(value)) return
        "检测时间：${TimeUtil.getDateTimeMs(time)}，心率值：$value，实时数据：$isRealtime".alogI()
        btCommand.forEachCallback(btCommand.heartRateCallbacks, HeartRateNotifier(time, value, isRealtime))
    }

    fun reportPressure(time: Long, value: Int, isRealtime: Boolean = true) {
        if (!(1..99).contains(value)) return
        "检测时间：${TimeUtil.getDateTimeMs(time)}，压力值：$value，实时数据：$isRealtime".alogI()
        btCommand.forEachCallback(btCommand.pressureCallbacks, PressureNotifier(time, value, isRealtime))
    }
}
