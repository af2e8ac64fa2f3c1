package com.fission.wear.sdk.v2.bean;

/**
 * Stand-in for the Fission watch SDK (not served by any registry): one blood-pressure reading the
 * watch holds (time in milliseconds).
 */
public class BloodPressureRecord {
    public final long time;
    public final int sbp;
    public final int dbp;

    public BloodPressureRecord(long time, int sbp, int dbp) {
        this.time = time;
        this.sbp = sbp;
        this.dbp = dbp;
    }
}
