// Stand-in for the CRP watch SDK (com.crrepa.ble, not served by any registry): only what the app calls.
package com.crrepa.ble.conn.listener;

/** Connection state: 0 disconnected, 1 connecting, 2 connected. */
public interface CRPBleConnectionStateListener {
    void onConnectionStateChange(int state);
}
