/*
 * Holds one recorded activity session as a LitePal-persisted row: a date, begin and end times,
 * totals for time, steps, calories and distance, and an integer type. The accessors only store and
 * return values, with no checks or conversion.
 */
package com.brimerix.xeefit.DbModel;

import org.litepal.crud.LitePalSupport;

public class ActivityData extends LitePalSupport {

    /**
     * Date, beginTime and endTime are plain strings, so their format is whatever the writer
     * chooses; nothing here parses or validates them.
     */
    private String Date;
    private String beginTime;
    private String endTime;
    private int TotalTime;
    private int TotalStep;
    private double TotalCal;
    private double TotalDis;
    /**
     * Unset int and double fields stay 0, so a zero total looks the same as one never set.
     */
    private int Type;

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getTotalTime() {
        return TotalTime;
    }

    public void setTotalTime(int totalTime) {
        TotalTime = totalTime;
    }

    public int getTotalStep() {
        return TotalStep;
    }

    public void setTotalStep(int totalStep) {
        TotalStep = totalStep;
    }

    public double getTotalCal() {
        return TotalCal;
    }

    public void setTotalCal(double totalCal) {
        TotalCal = totalCal;
    }

    public double getTotalDis() {
        return TotalDis;
    }

    public void setTotalDis(double totalDis) {
        TotalDis = totalDis;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }
}
