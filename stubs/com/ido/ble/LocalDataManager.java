// Stand-in for the IDO watch SDK (com.ido.ble, not served by any registry): only what the app calls.
package com.ido.ble;

import com.ido.ble.data.manage.database.HealthActivity;
import com.ido.ble.protocol.model.Alarm;
import com.ido.ble.protocol.model.LongSit;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.StandInWatch;

/** The SDK's local copy of what the phone set on the watch and of the synced sport sessions. */
public final class LocalDataManager {
    static volatile List<Alarm> alarms = new ArrayList<>();
    static volatile LongSit longSit;
    static final Map<StandInWatch.Sport, HealthActivity> ACTIVITIES = new LinkedHashMap<>();

    private LocalDataManager() {
    }

    /** The alarms last set on the watch (empty when none). */
    public static List<Alarm> getAlarm() {
        return new ArrayList<>(alarms);
    }

    /** The reminder last set on the watch, or null. */
    public static LongSit getLongSit() {
        return longSit;
    }

    public static List<HealthActivity> getHealthActivityByMonth(int year, int month) {
        List<HealthActivity> list = new ArrayList<>();
        synchronized (ACTIVITIES) {
            for (HealthActivity activity : ACTIVITIES.values()) {
                if (activity.getYear() == year && activity.getMonth() == month) {
                    list.add(activity);
                }
            }
        }
        return list;
    }
}
