// Stand-in for the IDO watch SDK (com.ido.ble, not served by any registry): only what the app calls.
package com.ido.ble.data.manage.database;

/** The heart-rate record of year-month-day. */
public class HealthHeartRate {
    private final int year;
    public int month;
    public int day;

    public HealthHeartRate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public int getYear() {
        return year;
    }
}
