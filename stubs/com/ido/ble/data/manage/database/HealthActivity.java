// Stand-in for the IDO watch SDK (com.ido.ble, not served by any registry): only what the app calls.
package com.ido.ble.data.manage.database;

import java.util.Calendar;

/** One sport session: start, type, length in seconds, kcal, steps, metres. */
public class HealthActivity {
    private final Calendar start;
    private final int type;
    private final double distance;
    public int durations;
    public double calories;
    public int step;

    public HealthActivity(Calendar start, int type, double distance) {
        this.start = start;
        this.type = type;
        this.distance = distance;
    }

    public int getYear() {
        return start.get(Calendar.YEAR);
    }

    public int getMonth() {
        return start.get(Calendar.MONTH) + 1;
    }

    public int getDay() {
        return start.get(Calendar.DAY_OF_MONTH);
    }

    public int getHour() {
        return start.get(Calendar.HOUR_OF_DAY);
    }

    public int getMinute() {
        return start.get(Calendar.MINUTE);
    }

    public int getSecond() {
        return start.get(Calendar.SECOND);
    }

    public int getType() {
        return type;
    }

    public double getDistance() {
        return distance;
    }
}
