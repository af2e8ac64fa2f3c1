package com.veepoo.protocol.model.datas;

/** Stand-in for the Veepoo SDK (not served by any registry): the heart rate of one half hour of a day (yyyy-MM-dd). */
public class HalfHourRateData {
    private final String date;
    private final int rateValue;

    public HalfHourRateData(String date, int rateValue) {
        this.date = date;
        this.rateValue = rateValue;
    }

    public String getDate() {
        return date;
    }

    public int getRateValue() {
        return rateValue;
    }
}
