package com.inuker.bluetooth.library.model;

/** Stand-in for BluetoothKit (com.inuker, not served by any registry): the services of a connected watch (the stand-in watch reports none). */
public class BleGattProfile {
}
