/*
 * Stores one daily O2 value with its date string and month number as a LitePal row; the accessors
 * only store and return these fields.
 */
package com.brimerix.xeefit.DbModel;

import org.litepal.crud.LitePalSupport;

public class O2DataDaily extends LitePalSupport{

    private String Date;
    private int Month;
    private int O2;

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

    public int getO2() {
        return O2;
    }

    public void setO2(int o2) {
        O2 = o2;
    }

}
