/*
 * Sends the watch nine requests over one shared connection, one per method. Each method writes its
 * bytes inside Ktx.runIo and suspends on tryAwait. runSequence chains all nine in a fixed order,
 * steps first and sleep last.
 */
package com.obdevex.aizo.command

import com.obdevex.aizo.ble.ext.startDelay
import com.obdevex.aizo.ble.ext.tryAwait
import com.obdevex.aizo.ble.util.Ktx
import com.obdevex.aizo.codec.TimeCodec
import com.obdevex.aizo.connection.PayloadBuilder
import com.obdevex.aizo.connection.WatchConnection

/**
 * Each send writes, on one WatchConnection, a two-byte prefix followed by TimeCodec's encoded
 * time, except requestBattery.
 */
class SequenceCommand(aizoBtCommend: WatchConnection) : ScopedExecutor(aizoBtCommend) {
    /**
     * Same connection handed to ScopedExecutor; all nine requests write through it.
     */
    private val btCommand = aizoBtCommend
    /**
     * Passed to startDelay by every send except requestSleep, 300 ms each.
     */
    private val delayMs = 300L

    // Sends each command in turn, waiting for one to finish before the next.
    suspend fun runSequence() {
        requestStep()
        requestBattery()
        requestPressure()
        requestBloodOxygen()
        requestSport()
        requestTemperature()
        requestBloodPressure()
        requestHeartRate()
        // Last in the chain and the only request not passed through startDelay.
        requestSleep()
    }

    suspend fun requestBattery() {
        Ktx.runIo {
            // Built by PayloadBuilder rather than as a two-byte prefix plus encoded time.
            btCommand.sendRaw(PayloadBuilder.buildRequest(0x02))
        }.startDelay(delayMs).tryAwait()
    }

    suspend fun requestBloodOxygen() {
        Ktx.runIo {
            // The + builds a new array: the two prefix bytes, then the bytes TimeCodec returns at
            // call time.
            btCommand.sendRaw(byteArrayOf(0x32, 0x32)
                    + TimeCodec.encodeTime()
            )
        }.startDelay(delayMs).tryAwait()
    }

    suspend fun requestBloodPressure() {
        Ktx.runIo {
            btCommand.sendRaw(byteArrayOf(0x31, 0x33)
                    + TimeCodec.encodeTime()
            )
        }.startDelay(delayMs).tryAwait()
    }

    suspend fun requestHeartRate() {
        Ktx.runIo {
            // Heart rate, pressure, blood pressure and temperature share first byte 0x31 and
            // differ in the second: 0x31, 0x32, 0x33, 0x35.
            btCommand.sendRaw(byteArrayOf(0x31, 0x31)
                    + TimeCodec.encodeTime()
            )
        }.startDelay(delayMs).tryAwait()
    }

    suspend fun requestPressure() {
        Ktx.runIo {
            btCommand.sendRaw(byteArrayOf(0x31, 0x32)
                    + TimeCodec.encodeTime()
            )
        }.startDelay(delayMs).tryAwait()
    }

    suspend fun requestSleep() {
        Ktx.runIo {
            // tryAwait is applied directly to the runIo result here, with no startDelay in
            // between.
            btCommand.sendRaw(byteArrayOf(0x35, 0x35)
                    + TimeCodec.encodeTime()
            )
        }.tryAwait()
    }

    suspend fun requestSport() {
        Ktx.runIo {
            btCommand.sendRaw(byteArrayOf(0x36, 0x36)
                    + TimeCodec.encodeTime()
            )
        }.startDelay(delayMs).tryAwait()
    }

    suspend fun requestStep() {
        Ktx.runIo {
            // Step, blood oxygen, sleep and sport prefixes repeat one byte: 0x33, 0x32, 0x35,
            // 0x36.
            btCommand.sendRaw(byteArrayOf(0x33, 0x33)
                    + TimeCodec.encodeTime()
            )
        }.startDelay(delayMs).tryAwait()
    }

    suspend fun requestTemperature() {
        Ktx.runIo {
            btCommand.sendRaw(byteArrayOf(0x31, 0x35)
                    + TimeCodec.encodeTime()
            )
        }.startDelay(delayMs).tryAwait()
    }
}
