// Stand-in for the FastBle library (com.clj.fastble, not served by any registry): only what the app calls.
package com.clj.fastble.data;

/** A watch seen by a scan or reached by a connect: name, MAC and RSSI. */
public class BleDevice {
    private final String name;
    private final String mac;
    private final int rssi;

    public BleDevice(String name, String mac, int rssi) {
        this.name = name;
        this.mac = mac;
        this.rssi = rssi;
    }

    public String getName() {
        return name;
    }

    public String getMac() {
        return mac;
    }

    public int getRssi() {
        return rssi;
    }
}
