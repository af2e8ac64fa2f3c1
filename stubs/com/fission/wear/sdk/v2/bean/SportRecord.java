package com.fission.wear.sdk.v2.bean;

/**
 * Stand-in for the Fission watch SDK (not served by any registry): one sport session the watch
 * holds (start and end in milliseconds, distance in metres).
 */
public class SportRecord {
    public final long start;
    public final long end;
    public final int type;
    public final int steps;
    public final double kcal;
    public final double distance;

    public SportRecord(long start, long end, int type, int steps, double kcal, double distance) {
        this.start = start;
        this.end = end;
        this.type = type;
        this.steps = steps;
        this.kcal = kcal;
        this.distance = distance;
    }
}
