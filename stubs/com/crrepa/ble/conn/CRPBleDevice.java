// Stand-in for the CRP watch SDK (com.crrepa.ble, not served by any registry): only what the app calls.
package com.crrepa.ble.conn;

import standin.StandInWatch;

/** The watch at one address. */
public class CRPBleDevice {
    private final String mac;
    private CRPBleConnection connection;

    public CRPBleDevice(String mac) {
        this.mac = mac;
    }

    /** Starts connecting; the states reach the connection's listener after this returns. */
    public CRPBleConnection connect() {
        connection = new CRPBleConnection(StandInWatch.find(mac));
        connection.open();
        return connection;
    }

    public void disconnect() {
        if (connection != null) {
            connection.close();
        }
    }
}
