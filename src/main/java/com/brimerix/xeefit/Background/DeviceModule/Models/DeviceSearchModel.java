/*
 * Holds one scan result: device type, name, address, RSSI and DeviceOwnArrayId.
 */
package com.brimerix.xeefit.Background.DeviceModule.Models;

public class DeviceSearchModel {
    public int DeviceType;
    public String DeviceName;
    public String DeviceAddress;
    public int DeviceRSSI;
    public int DeviceOwnArrayId;
}
