// Stand-in for the IDO watch SDK (com.ido.ble, not served by any registry): only what the app calls.
package com.ido.ble.data.manage.database;

/** A day's step totals (kcal, metres). */
public class HealthSport {
    private final int year;
    private final int month;
    private final int day;
    public int totalStepCount;
    public int totalCalory;
    public int totalDistance;

    public HealthSport(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }
}
