/*
 * Integer codes for a message switch: off, on, or coming messages.
 */
package com.brimerix.xeefit.Background.DeviceModule.Xee3.Library.Conts;

public class MessageType {
    public static final int OFF = 0;

    public static final int ON = 1;

    public static final int COMING_MESSAGES = 2;
}
