/*
 * Keeps one StepDataDaily row per day from step updates sent through the SDK's ISportDataListener.
 * Each update is filed under today's date from the phone clock, not a date carried in the data. A
 * cached row for today is overwritten and saved; otherwise a new row is created, saved and cached
 * in DBHelper.dbStepData. Every update then notifies step observers and sets Xee1Helper.isAsking
 * true.
 */
package com.brimerix.xeefit.Background.DeviceModule.Xee1.BluetoothModules;

import android.util.Log;

import com.veepoo.protocol.listener.data.ISportDataListener;
import com.veepoo.protocol.model.datas.SportData;
import com.brimerix.xeefit.Background.DeviceModule.Xee1.Xee1Helper;
import com.brimerix.xeefit.DbModel.StepDataDaily;
import com.brimerix.xeefit.Helper.DBHelper;
import com.brimerix.xeefit.Helper.ObServerHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class SyncStep {
    private static final String TAG = "X1_SYNC_STEP" ;
    private static final Object lock = new Object();
    private static SyncStep mInstance = null;
    public static SyncStep getInstance() {
        synchronized (lock) {
            if (mInstance == null)
                mInstance = new SyncStep();
            return mInstance;
        }
    }
    public static boolean isInstance()
    {
        return mInstance != null;
    }

    public ISportDataListener iSportDataListener;
    private boolean mProgress = true;
    public int healthStatus = 4;
    public void init(){
         iSportDataListener = new ISportDataListener() {
            @Override
            public void onSportDataChange(SportData sportData) {
                Log.i(TAG,sportData.getStep()+"");
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                String dateString = dateFormat.format(Calendar.getInstance().getTime());

                // New values replace the stored ones rather than adding to them, so the last
                // update of the day is what remains.
                StepDataDaily tempData = DBHelper.getInstance().dbStepData.get(dateString);
                if(tempData!= null){
                    //exsit data
                    tempData.setStepCount(sportData.getStep());
                    // Calories and distance are stored as their String.valueOf text.
                    tempData.setBurnedCalorie(String.valueOf(sportData.getKcal()));
                    tempData.setDistance(String.valueOf(sportData.getDis()));
                    tempData.save();
                }else {
                    //new add data
                    StepDataDaily newData = new StepDataDaily();
                    newData.setStepCount(sportData.getStep());
                    newData.setBurnedCalorie(String.valueOf(sportData.getKcal()));
                    newData.setDistance(String.valueOf(sportData.getDis()));
                    newData.setDate(dateString);
                    //set month
                    Calendar cal = Calendar.getInstance();
                    // Calendar.MONTH counts from 0, so January reads 0 and is stored as 1.
                    int month = cal.get(Calendar.MONTH);
                    month = month + 1 ;
                    newData.setMonth(month);
                    //end set month
                    newData.save();
                    DBHelper.getInstance().dbStepData.put(dateString,newData);
                }

                ObServerHelper.getInstance().notifyStepDataObservers(null);
                Xee1Helper.getInstance().isAsking = true;
            }

        };
    }

    public void stopAll(){
        // Only the static reference is cleared; a listener already handed out keeps its instance.
        mInstance = null;
    }

    /**
     * Shifts the current time by progress days; a negative value moves back.
     */
    private Date yesterday(int progress) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, progress);
        return calendar.getTime();
    }
}
