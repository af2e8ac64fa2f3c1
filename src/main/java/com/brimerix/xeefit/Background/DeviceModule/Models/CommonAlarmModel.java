/*
 * Mutable alarm record with type, id, on/off flag, hour and minute, and seven repeat-day flags,
 * all defaulting to zero or false.
 */
package com.brimerix.xeefit.Background.DeviceModule.Models;

public class CommonAlarmModel {
    public int Type = 0;
    public int Id = 0;
    public boolean OnOff = false;
    public int Hour = 0, Minute = 0;
    public boolean[] Repeat = new boolean[7];
}
