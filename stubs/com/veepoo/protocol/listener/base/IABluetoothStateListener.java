package com.veepoo.protocol.listener.base;

/** Stand-in for the Veepoo SDK (not served by any registry): the phone's Bluetooth radio went on or off. */
public interface IABluetoothStateListener {
    void onBluetoothStateChanged(boolean openOrClosed);
}
