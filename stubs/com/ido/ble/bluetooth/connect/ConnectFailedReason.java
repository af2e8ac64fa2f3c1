// Stand-in for the IDO watch SDK (com.ido.ble, not served by any registry): only what the app calls.
package com.ido.ble.bluetooth.connect;

/** Why a connect failed. */
public enum ConnectFailedReason {
    /** No watch answered at the address, or it refused the phone. */
    CONNECT_FAILED
}
