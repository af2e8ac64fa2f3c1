package com.veepoo.protocol.model.datas;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Stand-in for the Veepoo SDK (not served by any registry): a point in time, shown as "TimeData [yyyy-MM-dd HH:mm:ss]". */
public class TimeData {
    private final long time;

    public TimeData(long time) {
        this.time = time;
    }

    @Override
    public String toString() {
        return "TimeData [" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(time)) + "]";
    }
}
