// Stand-in for the IDO watch SDK (com.ido.ble, not served by any registry): only what the app calls.
package com.ido.ble.callback;

import com.ido.ble.data.manage.database.HealthActivity;
import com.ido.ble.data.manage.database.HealthBloodPressed;
import com.ido.ble.data.manage.database.HealthBloodPressedItem;
import com.ido.ble.data.manage.database.HealthHeartRate;
import com.ido.ble.data.manage.database.HealthHeartRateItem;
import com.ido.ble.data.manage.database.HealthSleep;
import com.ido.ble.data.manage.database.HealthSleepItem;
import com.ido.ble.data.manage.database.HealthSport;
import com.ido.ble.data.manage.database.HealthSportItem;

import java.util.List;

public class SyncCallBack {
    public interface IActivityCallBack {
        void onStart();

        void onStop();

        void onSuccess();

        void onFailed();

        void onGetActivityData(HealthActivity activity);
    }

    /** The boolean of the day callbacks tells whether it is the last day of the sync. */
    public interface IHealthCallBack {
        void onStart();

        void onProgress(int progress);

        void onStop();

        void onSuccess();

        void onFailed();

        void onGetSportData(HealthSport sport, List<HealthSportItem> items, boolean last);

        void onGetSleepData(HealthSleep sleep, List<HealthSleepItem> items);

        void onGetHeartRateData(HealthHeartRate heartRate, List<HealthHeartRateItem> items, boolean last);

        void onGetBloodPressureData(HealthBloodPressed bloodPressed, List<HealthBloodPressedItem> items, boolean last);
    }
}
