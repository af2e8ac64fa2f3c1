/*
 * Carries one connection status flag, set by the constructor.
 */
package com.brimerix.xeefit.Background.DeviceModule.Events;

public class ConnectionEvent {
    public boolean status;

    public ConnectionEvent(boolean status) {
        this.status = status;
    }
}
