/*
 * Turns sleep records pushed through the Veepoo SDK's ISleepDataListener into SleepDataDaily rows,
 * at most one per record date. init must run before sleepDataListener is handed to the SDK,
 * because the field stays null until then. Each record first sets a Xee1Helper flag if its date
 * matches one of four day offsets from today. It is then saved and cached in DBHelper.dbSleepData,
 * unless that cache already holds its date. Progress reports clear Xee1Helper.isAsking and
 * completion sets it again after notifying sleep observers.
 */
package com.brimerix.xeefit.Background.DeviceModule.Xee1.BluetoothModules;

import android.util.Log;

import com.veepoo.protocol.listener.data.ISleepDataListener;
import com.veepoo.protocol.model.datas.SleepData;
import com.brimerix.xeefit.Background.DeviceModule.Xee1.Xee1Helper;
import com.brimerix.xeefit.Consts.YESTERDAY;
import com.brimerix.xeefit.DbModel.SleepDataDaily;
import com.brimerix.xeefit.Helper.DBHelper;
import com.brimerix.xeefit.Helper.ObServerHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class SyncSleep {
    private static final String TAG = "X1_SYNC_SLEEP" ;
    private static final Object lock = new Object();

    private static SyncSleep mInstance = null;

    /**
     * Creation happens under the lock, so concurrent first calls share one instance; after
     * stopAll, the next call builds a new instance whose listener needs init again.
     */
    public static SyncSleep getInstance()
    {
        synchronized (lock) {
            if (mInstance == null)
                mInstance = new SyncSleep();
            return mInstance;
        }
    }
    public static boolean isInstance()
    {
        // Reads the field without the lock and only tells whether a singleton currently exists.
        return mInstance != null;
    }

    public ISleepDataListener sleepDataListener;

    public void init(){
         sleepDataListener = new ISleepDataListener() {
            @Override
            public void onSleepDataChange(SleepData sleepData) {

                Log.i(TAG,sleepData.toString());

                // Each offset is formatted as yyyy-MM-dd from the current clock and compared with
                // the record date; only the first match sets a flag, and any other date sets none.
                if(sleepData.getDate().equals(getYesterdayDateString(YESTERDAY.YESTERDAY_1_COUNT))){
                    Xee1Helper.getInstance().sleepYesterday = true;
                }
                else if(sleepData.getDate().equals(getYesterdayDateString(YESTERDAY.YESTERDAY_2_COUNT))) {
                    Xee1Helper.getInstance().sleepYesterday1 = true;
                }
                else if(sleepData.getDate().equals(getYesterdayDateString(YESTERDAY.YESTERDAY_3_COUNT))) {
                    Xee1Helper.getInstance().sleepYesterday2= true;
                }
                else if(sleepData.getDate().equals(getYesterdayDateString(YESTERDAY.YESTERDAY_4_COUNT))) {
                    Xee1Helper.getInstance().sleepYesterday3 = true;
                }

                // The in-memory map is the only duplicate check: a cached date is left untouched,
                // so the first record seen for a date is the one kept.
                SleepDataDaily tempData = DBHelper.getInstance().dbSleepData.get(sleepData.getDate());
                if(tempData!= null) {
                    //exist data
                }else {
                    //new add data
                    int totalSleepTime = sleepData.getDeepSleepTime() + sleepData.getLowSleepTime();
                    // Minutes are split into whole hours plus leftover minutes; e.g. deep 150 and
                    // light 100 give total 250, total hours 4, remainder 10, light hours 1 and
                    // deep hours 2.
                    int lightSleepHours = (int)Math.floor(sleepData.getLowSleepTime()/60);
                    int deepSleepHours = (int)Math.floor(sleepData.getDeepSleepTime()/60);
                    int totalSleepHours = (int)Math.floor( totalSleepTime/60);
                    int totalSleepMinutes = totalSleepTime - totalSleepHours*60;

                    // The month comes from the record's yyyy-MM-dd date, not from today's clock.
                    int month = Integer.parseInt(sleepData.getDate().substring(5, 7));

                    SleepDataDaily newSleepData = new SleepDataDaily();
                    newSleepData.setSleepMinute(totalSleepMinutes);
                    newSleepData.setMonth(month);
                    newSleepData.setDate(sleepData.getDate());
                    newSleepData.setSleepTime(totalSleepTime);
                    newSleepData.setSleepHour(totalSleepHours);
                    newSleepData.setDeepHour(deepSleepHours);
                    newSleepData.setLightHour(lightSleepHours);
                    newSleepData.save();

                    // Caching under the date makes later records for the same date skip insertion.
                    DBHelper.getInstance().dbSleepData.put(newSleepData.getDate(),newSleepData);
                }
            }

            @Override
            public void onSleepProgressDetail(String day, int allSleepDataSize) {
                Xee1Helper.getInstance().isAsking = false;
            }

            @Override
            public void onReadSleepComplete() {
                // Observers receive null, so no sleep data travels with the notification.
                ObServerHelper.getInstance().notifySleepDataObservers(null);
                Log.i(TAG,"SYNC_SLEEP_DATA_FINISHED");
                Xee1Helper.getInstance().isAsking = true;
            }

            @Override
            public void onSleepProgress(float i) {
            }
        };
    }

    public void stopAll(){
        // Only the static reference is dropped; a listener already handed to the SDK keeps its
        // instance and keeps running.
        mInstance = null;
    }

    /**
     * Adds progress days to the current date and time; a negative value moves back, so -1 gives
     * the same clock time one day earlier.
     */
    private Date yesterday(int progress) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, progress);
        return calendar.getTime();
    }
    private String getYesterdayDateString(int progress){
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return dateFormat.format(yesterday(progress));
    }
}
