package com.veepoo.protocol.model.datas;

/** Stand-in for the Veepoo SDK (not served by any registry): the watch's battery level. */
public class BatteryData {
    private final int batteryLevel;

    public BatteryData(int batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    public int getBatteryLevel() {
        return batteryLevel;
    }
}
