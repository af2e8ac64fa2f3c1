package com.veepoo.protocol.model.datas;

/** Stand-in for the Veepoo SDK (not served by any registry): the sleep that ended on one day (yyyy-MM-dd), in minutes. */
public class SleepData {
    private final String date;
    private final int deepSleepTime;
    private final int lowSleepTime;

    public SleepData(String date, int deepSleepTime, int lowSleepTime) {
        this.date = date;
        this.deepSleepTime = deepSleepTime;
        this.lowSleepTime = lowSleepTime;
    }

    public String getDate() {
        return date;
    }

    public int getDeepSleepTime() {
        return deepSleepTime;
    }

    public int getLowSleepTime() {
        return lowSleepTime;
    }
}
