/*
 * Mutable long-sit reminder settings: on/off, an IsNull marker, seven weekday flags, start and end
 * times, interval and threshold, all defaulting to zero or false.
 */
package com.brimerix.xeefit.Background.DeviceModule.Models;

public class CommonLongSitModel {
    public int Type = 0;
    public boolean OnOff = false;
    public boolean IsNull = false;
    public boolean[] Weeks = new boolean[7];
    public int StartHour = 0, StartMinute = 0;
    public int EndHour = 0, EndMinute = 0;
    public int Interval = 0, Threshold = 0;
}
