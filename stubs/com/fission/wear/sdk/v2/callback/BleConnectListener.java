package com.fission.wear.sdk.v2.callback;

/**
 * Stand-in for the Fission watch SDK (not served by any registry): the connection state of the
 * watch, reported on the main thread after the connect call returns.
 */
public interface BleConnectListener {
    void onConnectSuccess();

    /** The watch is out of range or refused the connection. */
    void onConnectFailed();

    void onDisconnect();
}
