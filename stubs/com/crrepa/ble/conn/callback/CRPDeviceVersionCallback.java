// Stand-in for the CRP watch SDK (com.crrepa.ble, not served by any registry): only what the app calls.
package com.crrepa.ble.conn.callback;

public interface CRPDeviceVersionCallback {
    void onDeviceVersion(int version);
}
