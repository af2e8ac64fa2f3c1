/*
 * Stores one day's heart-rate summary as a LitePal row: a day count, Max, Min and Avg values, and
 * a date string with its month number, all read and set through plain accessors.
 */
package com.brimerix.xeefit.DbModel;

import org.litepal.crud.LitePalSupport;

public class HeartDataDaily extends LitePalSupport{

    private int DayCount;
    /**
     * Max, Min and Avg are set independently, and no code here keeps Min ≤ Avg ≤ Max, so that
     * order holds only if writers keep it.
     */
    private int Max;
    private int Min;
    private int Avg;
    private String Date;
    private int Month;




    public int getDayCount() {
        return DayCount;
    }

    public void setDayCount(int dayCount) {
        DayCount = dayCount;
    }

    public int getMax() {
        return Max;
    }

    public void setMax(int max) {
        Max = max;
    }

    public int getMin() {
        return Min;
    }

    public void setMin(int min) {
        Min = min;
    }

    public int getAvg() {
        return Avg;
    }

    public void setAvg(int avg) {
        Avg = avg;
    }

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
}
