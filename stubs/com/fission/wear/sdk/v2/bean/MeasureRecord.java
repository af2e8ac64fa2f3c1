package com.fission.wear.sdk.v2.bean;

/**
 * Stand-in for the Fission watch SDK (not served by any registry): one heart-rate or SpO2 reading
 * the watch holds (time in milliseconds).
 */
public class MeasureRecord {
    public final long time;
    public final int value;

    public MeasureRecord(long time, int value) {
        this.time = time;
        this.value = value;
    }
}
