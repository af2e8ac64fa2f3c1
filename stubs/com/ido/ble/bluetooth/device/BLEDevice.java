// Stand-in for the IDO watch SDK (com.ido.ble, not served by any registry): only what the app calls.
package com.ido.ble.bluetooth.device;

/** A watch heard by a scan; sorts strongest signal first. */
public class BLEDevice implements Comparable<BLEDevice> {
    public String mDeviceAddress;
    public String mDeviceName;
    public int mRssi;

    @Override
    public int compareTo(BLEDevice other) {
        return Integer.compare(other.mRssi, mRssi);
    }
}
