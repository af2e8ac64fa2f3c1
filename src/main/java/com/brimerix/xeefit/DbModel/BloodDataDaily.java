/*
 * Stores one daily blood reading as a LitePal row: a date string, a month number, and heart rate,
 * Sbp and Dbp ints that the accessors pass through unchecked.
 */
package com.brimerix.xeefit.DbModel;

import org.litepal.crud.LitePalSupport;

public class BloodDataDaily extends LitePalSupport{
    private String Date;
    /**
     * Month sits beside the Date string, and nothing here derives one from the other, so writers
     * must set both.
     */
    private int Month;
    private int HeartRate;
    private int Sbp;
    private int Dbp;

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

    public int getHeartRate() {
        return HeartRate;
    }

    public void setHeartRate(int heartRate) {
        HeartRate = heartRate;
    }

    public int getSbp() {
        return Sbp;
    }

    public void setSbp(int sbp) {
        Sbp = sbp;
    }

    public int getDbp() {
        return Dbp;
    }

    public void setDbp(int dbp) {
        Dbp = dbp;
    }

}
