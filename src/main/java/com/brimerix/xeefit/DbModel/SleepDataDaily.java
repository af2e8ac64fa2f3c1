/*
 * Stores one day's sleep record as a LitePal row: deep and light hours, a sleep time, separate
 * sleep hour and minute fields, and wake time and sleep-item strings. The accessors pass every
 * value through without checks.
 */
package com.brimerix.xeefit.DbModel;

import org.litepal.crud.LitePalSupport;

public class SleepDataDaily extends LitePalSupport{

    private String Date;
    private int Month;
    private int DeepHour;
    private int LightHour;
    /**
     * SleepTime, SleepHour and SleepMinute each have their own setter, and nothing here derives
     * one from the others, so a writer changing one must update the rest.
     */
    private int SleepTime;

    private  int SleepHour;
    private int SleepMinute;


    /**
     * SleepTimeItems is one string, so any list it carries must be encoded and decoded by the code
     * that writes and reads it.
     */
    private String SleepTimeItems;


    private String WakeTime;

    public String getSleepTimeItems() {
        return SleepTimeItems;
    }

    public void setSleepTimeItems(String sleepTimeItems) {
        SleepTimeItems = sleepTimeItems;
    }

    public String getWakeTime() {
        return WakeTime;
    }

    public void setWakeTime(String wakeTime) {
        WakeTime = wakeTime;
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

    public int getDeepHour() {
        return DeepHour;
    }

    public void setDeepHour(int deepHour) {
        DeepHour = deepHour;
    }

    public int getLightHour() {
        return LightHour;
    }

    public void setLightHour(int lightHour) {
        LightHour = lightHour;
    }

    public int getSleepTime() {
        return SleepTime;
    }

    public void setSleepTime(int sleepTime) {
        SleepTime = sleepTime;
    }

    public int getSleepHour() {
        return SleepHour;
    }

    public void setSleepHour(int sleepHour) {
        SleepHour = sleepHour;
    }

    public int getSleepMinute() {
        return SleepMinute;
    }

    public void setSleepMinute(int sleepMinute) {
        SleepMinute = sleepMinute;
    }
}
