// Stand-in for the IDO watch SDK (com.ido.ble, not served by any registry): only what the app calls.
package com.ido.ble.data.manage.database;

/** The night that ended on year-month-day at the given time; minutes of deep and light sleep. */
public class HealthSleep {
    private final int year;
    public int month;
    public int day;
    public int deepSleepMinutes;
    public int lightSleepMinutes;
    private final int sleepEndedTimeH;
    private final int sleepEndedTimeM;

    public HealthSleep(int year, int month, int day, int sleepEndedTimeH, int sleepEndedTimeM) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.sleepEndedTimeH = sleepEndedTimeH;
        this.sleepEndedTimeM = sleepEndedTimeM;
    }

    public int getYear() {
        return year;
    }

    public int getSleepEndedTimeH() {
        return sleepEndedTimeH;
    }

    public int getSleepEndedTimeM() {
        return sleepEndedTimeM;
    }

    public int getDeepSleepMinutes() {
        return deepSleepMinutes;
    }

    public int getLightSleepMinutes() {
        return lightSleepMinutes;
    }
}
