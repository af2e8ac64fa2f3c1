/*
 * Stores one day's step total as a LitePal row with its date string, month number, distance and
 * burned calorie.
 */
package com.brimerix.xeefit.DbModel;

import org.litepal.crud.LitePalSupport;

public class StepDataDaily extends LitePalSupport{

    private String Date;
    private int Month;
    private int StepCount;
    /**
     * Distance and BurnedCalorie are strings while StepCount is an int, so summing or comparing
     * them needs parsing by the caller, which fails on text that is not a number.
     */
    private String Distance;
    private String BurnedCalorie;

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    public int getMonth() {
        return Month;
    }

    public void setMonth(int month) {
        Month = month;
    }

    public int getStepCount() {
        return StepCount;
    }

    public void setStepCount(int stepCount) {
        StepCount = stepCount;
    }

    public String getDistance() {
        return Distance;
    }

    public void setDistance(String distance) {
        Distance = distance;
    }

    public String getBurnedCalorie() {
        return BurnedCalorie;
    }

    public void setBurnedCalorie(String burnedCalorie) {
        BurnedCalorie = burnedCalorie;
    }
}
