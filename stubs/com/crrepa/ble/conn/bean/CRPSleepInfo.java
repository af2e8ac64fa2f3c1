// Stand-in for the CRP watch SDK (com.crrepa.ble, not served by any registry): only what the app calls.
package com.crrepa.ble.conn.bean;

import java.util.Collections;
import java.util.List;

/**
 * One night's sleep in minutes: restful is the deep sleep, sober the time awake (none here). Details
 * are null when the watch recorded no sleep; otherwise one segment ending at the wake-up minute of
 * the day.
 */
public class CRPSleepInfo {
    private final int deepTime;
    private final int lightTime;
    private final List<DetailBean> details;

    public CRPSleepInfo(int deepTime, int lightTime, int endMinuteOfDay) {
        this.deepTime = deepTime;
        this.lightTime = lightTime;
        this.details = deepTime + lightTime == 0 ? null : Collections.singletonList(new DetailBean(endMinuteOfDay));
    }

    public List<DetailBean> getDetails() {
        return details;
    }

    public int getTotalTime() {
        return deepTime + lightTime;
    }

    public int getRestfulTime() {
        return deepTime;
    }

    public int getSoberTime() {
        return 0;
    }

    public int getLightTime() {
        return lightTime;
    }

    public static class DetailBean {
        private final int endTime;

        DetailBean(int endTime) {
            this.endTime = endTime;
        }

        public int getEndTime() {
            return endTime;
        }
    }
}
