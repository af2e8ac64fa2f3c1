package com.obdevex.aizo.ble.callback

import java.util.UUID

/**
 * Link events of a BleDevice or SppDevice, delivered to each registered callback.
 */
interface ConnectCallback {
    fun connect()
    fun disconnect()
    fun connectError(throwable: Throwable, errorCode: Int)
    fun deviceSendData(uuid: UUID, data: ByteArray)
    fun onCharacteristicWrite(uuid: UUID, success: Boolean)
}
