package com.inuker.bluetooth.library.search;

import android.bluetooth.BluetoothDevice;

/** Stand-in for BluetoothKit (com.inuker, not served by any registry): one watch a scan found. */
public class SearchResult {
    public BluetoothDevice device;
    public int rssi;
    private final String name;

    public SearchResult(BluetoothDevice device, int rssi, String name) {
        this.device = device;
        this.rssi = rssi;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return device.getAddress();
    }
}
