/*
 * Plain holder of year, month, day and hour for history records.
 */
package com.brimerix.xeefit.Background.DeviceModule.Xee3.Models;

public class CommonHistoryModel {
    public int Year;
    public int Month;
    public int Day;
    public int Hour;
}
