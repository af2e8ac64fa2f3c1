// Stand-in for the IDO watch SDK (com.ido.ble, not served by any registry): only what the app calls.
package com.ido.ble.protocol.model;

/** One alarm: id, time, type, on/off and the seven repeat days. */
public class Alarm {
    private int alarmId;
    private int alarmHour;
    private int alarmMinute;
    private int alarmType;
    private boolean on_off;
    private boolean[] weekRepeat = new boolean[7];

    public int getAlarmId() {
        return alarmId;
    }

    public void setAlarmId(int alarmId) {
        this.alarmId = alarmId;
    }

    public int getAlarmHour() {
        return alarmHour;
    }

    public void setAlarmHour(int alarmHour) {
        this.alarmHour = alarmHour;
    }

    public int getAlarmMinute() {
        return alarmMinute;
    }

    public void setAlarmMinute(int alarmMinute) {
        this.alarmMinute = alarmMinute;
    }

    public int getAlarmType() {
        return alarmType;
    }

    public void setAlarmType(int alarmType) {
        this.alarmType = alarmType;
    }

    public boolean getOn_off() {
        return on_off;
    }

    public void setOn_off(boolean on_off) {
        this.on_off = on_off;
    }

    public boolean[] getWeekRepeat() {
        return weekRepeat;
    }

    public void setWeekRepeat(boolean[] weekRepeat) {
        this.weekRepeat = weekRepeat;
    }
}
