// Stand-in for the CRP watch SDK (com.crrepa.ble, not served by any registry): only what the app calls.
package com.crrepa.ble.conn.bean;

/** One sport session: times in epoch ms, valid time in seconds, distance in metres. */
public class CRPMovementHeartRateInfo {
    private final long startTime;
    private final long endTime;
    private final int type;
    private final int steps;
    private final double calories;
    private final double distance;

    public CRPMovementHeartRateInfo(long startTime, long endTime, int type, int steps, double calories, double distance) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.type = type;
        this.steps = steps;
        this.calories = calories;
        this.distance = distance;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getValidTime() {
        return (int) ((endTime - startTime) / 1000);
    }

    public int getType() {
        return type;
    }

    public int getSteps() {
        return steps;
    }

    public double getCalories() {
        return calories;
    }

    public double getDistance() {
        return distance;
    }
}
