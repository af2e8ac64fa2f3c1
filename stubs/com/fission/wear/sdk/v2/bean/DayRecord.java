package com.fission.wear.sdk.v2.bean;

import java.util.List;

/**
 * Stand-in for the Fission watch SDK (not served by any registry): what the watch holds for one
 * day (yyyy-MM-dd). Distance in metres; the sleep in minutes is the one that ends on this day.
 */
public class DayRecord {
    public final String date;
    public final int steps;
    public final int kcal;
    public final int distance;
    public final int deepSleepMinutes;
    public final int lightSleepMinutes;
    public final int sleepEndHour;
    public final int sleepEndMinute;
    public final List<MeasureRecord> heartRates;
    public final List<MeasureRecord> spo2;
    public final List<BloodPressureRecord> bloodPressures;
    public final List<SportRecord> sports;

    public DayRecord(String date, int steps, int kcal, int distance, int deepSleepMinutes, int lightSleepMinutes,
                     int sleepEndHour, int sleepEndMinute, List<MeasureRecord> heartRates, List<MeasureRecord> spo2,
                     List<BloodPressureRecord> bloodPressures, List<SportRecord> sports) {
        this.date = date;
        this.steps = steps;
        this.kcal = kcal;
        this.distance = distance;
        this.deepSleepMinutes = deepSleepMinutes;
        this.lightSleepMinutes = lightSleepMinutes;
        this.sleepEndHour = sleepEndHour;
        this.sleepEndMinute = sleepEndMinute;
        this.heartRates = heartRates;
        this.spo2 = spo2;
        this.bloodPressures = bloodPressures;
        this.sports = sports;
    }
}
