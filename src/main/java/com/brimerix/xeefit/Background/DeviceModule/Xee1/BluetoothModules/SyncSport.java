/*
 * Saves workout sessions reported through the SDK's ISportModelOriginListener as ActivityData
 * rows. init builds the listener. Each session header has start and stop times whose text is
 * parsed into date and time words. The start's date and time is the key into
 * DBHelper.dbActivityData, so a session already cached is skipped and per-item lists are ignored.
 * On completion, today's sport totals are recomputed, sport observers are notified and
 * Xee1Helper.isAsking is set true; a progress detail sets it false.
 */
package com.brimerix.xeefit.Background.DeviceModule.Xee1.BluetoothModules;

import android.util.Log;

import com.veepoo.protocol.listener.data.ISportModelOriginListener;
import com.veepoo.protocol.model.datas.SportModelOriginHeadData;
import com.veepoo.protocol.model.datas.SportModelOriginItemData;
import com.brimerix.xeefit.Background.DeviceModule.Xee1.Xee1Helper;
import com.brimerix.xeefit.DbModel.ActivityData;
import com.brimerix.xeefit.Helper.DBHelper;
import com.brimerix.xeefit.Helper.ObServerHelper;

import java.util.List;

public class SyncSport {
    private static final String TAG = "X1_SYNC_ACTIVITY" ;
    private static final Object lock = new Object();
    private static SyncSport mInstance = null;
    public static SyncSport getInstance() {
        synchronized (lock) {
            if (mInstance == null)
                mInstance = new SyncSport();
            return mInstance;
        }
    }
    public ISportModelOriginListener sportModelOriginListener;
    public int activityStatus = 3;
    public static boolean isInstance()
    {
        return mInstance != null;
    }

    public void init(){
        sportModelOriginListener = new ISportModelOriginListener() {

            @Override
            public void onReadOriginProgressDetail(int day, String date, int allSprotDataSize, int allindexSize) {
                Xee1Helper.getInstance().isAsking = false;
            }

            @Override
            public void onReadOriginProgress(float i) {
            }

            @Override
            public void onHeadChangeListListener(SportModelOriginHeadData sportModelOriginData) {
                // strip brackets and split into words; elements 1 and 2 are date and time
                String start = sportModelOriginData.getStartTime().toString();
                start = start.replace("[","");
                start = start.replace("]","");
                String[] startArray = start.split(" ");

                // The lookup key is the start's "date time", the same string later stored as
                // BeginTime, so this get and the final put use identical keys.
                ActivityData temp = DBHelper.getInstance().dbActivityData.get(startArray[1] + " " + startArray[2]);
                if(temp != null){
                    //existed
                }else {
                    //store data
                    String ends = sportModelOriginData.getStopTime().toString();
                    ends = ends.replace("[","");
                    ends = ends.replace("]","");
                    String[] endsArray = ends.split(" ");


                    ActivityData activityData = new ActivityData();
                    activityData.setTotalDis(sportModelOriginData.getDistance());
                    activityData.setTotalCal(sportModelOriginData.getKcals());
                    activityData.setTotalTime(sportModelOriginData.getSportTime());
                    activityData.setBeginTime(startArray[1] + " " + startArray[2]);
                    activityData.setTotalStep(sportModelOriginData.getStepCount());
                    activityData.setEndTime(endsArray[1] + " " + endsArray[2]);
                    activityData.setType(sportModelOriginData.getSportType());

                    // Date holds only the start's date word, so a session running past midnight is
                    // filed under the day it began.
                    activityData.setDate(startArray[1]);

                    activityData.save();

                    DBHelper.getInstance().dbActivityData.put(activityData.getBeginTime(),activityData);
                }
            }

            @Override
            public void onItemChangeListListener(List<SportModelOriginItemData> sportModelOriginItemListData) {
                //do nothing
            }

            @Override
            public void onReadOriginComplete() {
                Log.i(TAG,"SYNC_SPORT_DATA_FINISHED");
                // Totals are recomputed before observers are told, so listeners that read them see
                // the sessions just stored.
                DBHelper.getInstance().calculateTodaySportValues();
                ObServerHelper.getInstance().notifySportDataObservers(null);
                Xee1Helper.getInstance().isAsking = true;
            }
        };
    }

    public void stopAll(){
        // Only the static reference is cleared; the listener already in use keeps working.
        mInstance = null;
    }
}
