// Stand-in for the CRP watch SDK (com.crrepa.ble, not served by any registry): only what the app calls.
package com.crrepa.ble.conn.bean;

/** A day's step totals: steps, kcal and metres. */
public class CRPStepInfo {
    private final int steps;
    private final int calories;
    private final int distance;

    public CRPStepInfo(int steps, int calories, int distance) {
        this.steps = steps;
        this.calories = calories;
        this.distance = distance;
    }

    public int getSteps() {
        return steps;
    }

    public int getCalories() {
        return calories;
    }

    public int getDistance() {
        return distance;
    }
}
