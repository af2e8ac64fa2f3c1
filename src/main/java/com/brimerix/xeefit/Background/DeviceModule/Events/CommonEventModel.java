/*
 * Holds an event result with a success flag, an integer event type and a string payload, all set
 * by the constructor.
 */
package com.brimerix.xeefit.Background.DeviceModule.Events;

public class CommonEventModel {
    public boolean status;
    public int eventType;
    public String data;

    public CommonEventModel(boolean status, int eventType, String data) {
        this.status = status;
        this.eventType = eventType;
        this.data = data;
    }
}
