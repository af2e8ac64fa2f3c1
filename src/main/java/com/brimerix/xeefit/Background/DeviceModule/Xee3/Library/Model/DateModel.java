/*
 * Splits an epoch-millisecond timestamp into local calendar fields.
 */
package com.brimerix.xeefit.Background.DeviceModule.Xee3.Library.Model;

import java.util.Calendar;

public class DateModel {
    public int year;
    public int month;
    public int day;
    public int hour;
    public int minute;
    public int second;

    public DateModel(long timestamp) {
        // Calendar.getInstance() uses the default time zone and locale, so the same timestamp can
        // yield different fields on differently set phones.
        Calendar notificationTime = Calendar.getInstance();
        notificationTime.setTimeInMillis(timestamp);
        year = notificationTime.get(Calendar.YEAR);
        // Calendar.MONTH counts from zero, so +1 gives 1–12; a March timestamp yields 3.
        month = notificationTime.get(Calendar.MONTH) + 1;
        day = notificationTime.get(Calendar.DAY_OF_MONTH);
        // HOUR_OF_DAY is the 24-hour value, 0–23.
        hour = notificationTime.get(Calendar.HOUR_OF_DAY);
        minute = notificationTime.get(Calendar.MINUTE);
        second = notificationTime.get(Calendar.SECOND);
    }
}
