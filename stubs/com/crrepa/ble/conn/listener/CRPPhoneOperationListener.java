// Stand-in for the CRP watch SDK (com.crrepa.ble, not served by any registry): only what the app calls.
package com.crrepa.ble.conn.listener;

/** Operation 0 play/pause, 1 previous, 2 next. */
public interface CRPPhoneOperationListener {
    void onOperationChange(int operation);
}
