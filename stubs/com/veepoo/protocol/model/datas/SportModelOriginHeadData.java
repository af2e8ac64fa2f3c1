/*
 * Immutable record of one sport session: each field is set once by the constructor and read
 * through its getter.
 */
package com.veepoo.protocol.model.datas;

/** Stand-in for the Veepoo SDK (not served by any registry): one sport session: start, stop, distance (km), kcal, seconds, steps, type. */
public class SportModelOriginHeadData {
    private final TimeData startTime;
    private final TimeData stopTime;
    private final double distance;
    private final double kcals;
    private final int sportTime;
    private final int stepCount;
    private final int sportType;

    public SportModelOriginHeadData(TimeData startTime, TimeData stopTime, double distance, double kcals, int sportTime, int stepCount, int sportType) {
        this.startTime = startTime;
        this.stopTime = stopTime;
        this.distance = distance;
        this.kcals = kcals;
        this.sportTime = sportTime;
        this.stepCount = stepCount;
        this.sportType = sportType;
    }

    public TimeData getStartTime() {
        return startTime;
    }

    public TimeData getStopTime() {
        return stopTime;
    }

    public double getDistance() {
        return distance;
    }

    public double getKcals() {
        return kcals;
    }

    public int getSportTime() {
        return sportTime;
    }

    public int getStepCount() {
        return stepCount;
    }

    public int getSportType() {
        return sportType;
    }
}
