package com.obdevex.aizo

import android.bluetooth.BluetoothDevice
import com.obdevex.aizo.sdk.AizoDevice
import com.obdevex.aizo.sdk.bean.StepInfo
import com.obdevex.aizo.sdk.callback.AizoDeviceConnectCallback
import com.obdevex.aizo.sdk.callback.AizoStepCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** The README example of the watch SDK, kept here so that it compiles. */
class ReadmeExample {

    suspend fun example(device: BluetoothDevice) {
        val watch = AizoDevice.Build().apply {
            beDevice = device      // or mac = "AA:BB:CC:DD:EE:FF"
            workmode = 1           // 1 BLE, 2 SPP (classic Bluetooth)
            compId = "your-company-id"
        }.build()

        watch.addCallback(object : AizoDeviceConnectCallback {
            override fun connect() = println("bound and connected")
            override fun disconnect() = println("disconnected")
            override fun connectError(throwable: Throwable, errorCode: Int) = println("error $errorCode")
        })
        watch.addStepCallback(object : AizoStepCallback {
            override fun step(stepInfo: StepInfo?) = println("steps pushed by the watch: ${stepInfo?.step}")
        })
        watch.connect()

        // once connect() has been called back: requests block, so run them off the main thread
        val steps = withContext(Dispatchers.IO) { watch.getStepInfo() }
        println("steps now: ${steps?.step}")
        watch.refreshStep()     // the answer comes to the step callback
    }
}
