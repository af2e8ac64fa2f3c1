/*
 * Receives heart-rate data read from the device through originDataListener, which init creates.
 * Five-minute packets only mark, in the shared Xee1Helper flags, which of four recent days have
 * been delivered. Half-hour packets are reduced to one daily average, maximum and minimum, which
 * are saved to the database and to DBHelper's dbHeartData cache keyed by date. Read progress
 * clears Xee1Helper.isAsking. On completion, today's values are recalculated, heart-data observers
 * are notified, and the flag is set again.
 */
package com.brimerix.xeefit.Background.DeviceModule.Xee1.BluetoothModules;

import android.util.Log;

import com.veepoo.protocol.listener.data.IOriginDataListener;
import com.veepoo.protocol.model.datas.HalfHourRateData;
import com.veepoo.protocol.model.datas.OriginData;
import com.veepoo.protocol.model.datas.OriginHalfHourData;
import com.brimerix.xeefit.Background.DeviceModule.Xee1.Xee1Helper;
import com.brimerix.xeefit.Consts.YESTERDAY;
import com.brimerix.xeefit.DbModel.HeartDataDaily;
import com.brimerix.xeefit.Helper.DBHelper;
import com.brimerix.xeefit.Helper.ObServerHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class SyncHeart {
    public int healthStatus = 4;
    //Listeners
    public IOriginDataListener originDataListener;
    //Constants
    private final static String TAG = "X1_SYNC_HEALTH";
    private static SyncHeart mInstance = null;
    private static final Object lock = new Object();
    private boolean mProgress = true;

    public static SyncHeart getInstance() {
        synchronized (SyncHeart.lock)
        {
            if (mInstance == null) {
                mInstance = new SyncHeart();
            }
            return mInstance;
        }
    }

    public static boolean isInstance() {
        if (mInstance != null) {
            return true;
        }
        return false;
    }


    public void init() {
        originDataListener = new IOriginDataListener() {
            @Override
            public void onOringinFiveMinuteDataChange(OriginData mOriginData) {
                // Each branch compares the packet date with a day offset from now, formatted as
                // "yyyy-MM-dd". The first matching offset sets its flag and skips the rest, and
                // dates that match none are only logged.
                if (mOriginData.getDate().equals(getYesterdayDateString(YESTERDAY.YESTERDAY_COUNT))) {
                    Xee1Helper.getInstance().heartYesterday = true;
                    Log.i(TAG, "O -->" + mOriginData.getDate() + " Y --> " + getYesterdayDateString(YESTERDAY.YESTERDAY_COUNT));
                } else if (mOriginData.getDate().equals(getYesterdayDateString(YESTERDAY.YESTERDAY_1_COUNT))) {
                    Xee1Helper.getInstance().heartYesterday1 = true;
                    Log.i(TAG, "O -->" + mOriginData.getDate() + " Y --> " + getYesterdayDateString(YESTERDAY.YESTERDAY_1_COUNT));
                } else if (mOriginData.getDate().equals(getYesterdayDateString(YESTERDAY.YESTERDAY_2_COUNT))) {
                    Xee1Helper.getInstance().heartYesterday2 = true;
                    Log.i(TAG, "O -->" + mOriginData.getDate() + " Y --> " + getYesterdayDateString(YESTERDAY.YESTERDAY_2_COUNT));
                } else if (mOriginData.getDate().equals(getYesterdayDateString(YESTERDAY.YESTERDAY_3_COUNT))) {
                    Xee1Helper.getInstance().heartYesterday3 = true;
                    Log.i(TAG, "O -->" + mOriginData.getDate() + " Y --> " + getYesterdayDateString(YESTERDAY.YESTERDAY_3_COUNT));
                } else {
                    Log.i(TAG, "O -->" + mOriginData.getDate());
                }
            }

            @Override
            public void onOringinHalfHourDataChange(OriginHalfHourData originHalfHourData) {
                // An empty batch is dropped before any lookup, since the date key comes from its
                // first entry.
                if(originHalfHourData.getHalfHourRateDatas().size() == 0){
                    return;
                }

                // min starts at 400 so the first non-zero rate below it replaces it. Zero rates
                // are skipped, so they never lower min or count toward the average.
                int sum = 0;
                int amount = 0;
                int max = 0;
                int min = 400;
                // The whole batch is filed under the date of its first entry, so any entries from
                // another day in the same batch count toward that day.
                HeartDataDaily hdd = DBHelper.getInstance().dbHeartData.get(originHalfHourData.getHalfHourRateDatas().get(0).getDate());
                if(hdd == null){
                    hdd = new HeartDataDaily();
                    // Characters 5 and 6 of a "yyyy-MM-dd" date are the month digits, so "03"
                    // parses to 3.
                    hdd.setMonth(Integer.parseInt(originHalfHourData.getHalfHourRateDatas().get(0).getDate().substring(5, 7)));

                    hdd.setDate(originHalfHourData.getHalfHourRateDatas().get(0).getDate());
                    for(HalfHourRateData data : originHalfHourData.getHalfHourRateDatas()){
                        if(data.getRateValue() != 0){
                            sum += data.getRateValue();
                            amount++;
                            if(data.getRateValue()>max){
                                max = data.getRateValue();
                            }
                            if(data.getRateValue()<min){
                                min = data.getRateValue();
                            }
                        }
                    }
                    // no non-zero rate values, nothing to average
                    if(amount == 0){
                        return;
                    }
                    // sum/amount is integer division, so the average is truncated before the float
                    // conversion. Rates 0, 61 and 62 give sum 123, amount 2 and average 61, with
                    // max 62 and min 61.
                    float cAvg = sum/amount;
                    hdd.setAvg((int) Math.floor(cAvg));
                    hdd.setMax(max);
                    hdd.setMin(min);
                    // Saved and then cached under its date, so the next batch for the same day
                    // takes the else branch.
                    hdd.save();
                    DBHelper.getInstance().dbHeartData.put(hdd.getDate(), hdd);
                }else{
                    // An existing record is recomputed from this batch alone; its stored avg, max
                    // and min are replaced, not combined with the new rates.
                    for(HalfHourRateData data : originHalfHourData.getHalfHourRateDatas()){
                        if(data.getRateValue() != 0){
                            sum += data.getRateValue();
                            amount++;
                            if(data.getRateValue()>max){
                                max = data.getRateValue();
                            }
                            if(data.getRateValue()<min){
                                min = data.getRateValue();
                            }
                        }
                    }
                    // no non-zero rate values, nothing to average
                    if(amount == 0){
                        return;
                    }
                    hdd.setMonth(Integer.parseInt(hdd.getDate().substring(5, 7)));

                    float cAvg = sum/amount;
                    hdd.setAvg((int) Math.floor(cAvg));
                    hdd.setMax(max);
                    hdd.setMin(min);
                    hdd.save();
                    DBHelper.getInstance().dbHeartData.put(hdd.getDate(), hdd);
                }
            }

            @Override
            public void onReadOriginProgressDetail(int mDay, String mDate, int mPackage, int allPackage) {
                // Every progress packet clears the shared isAsking flag; only onReadOriginComplete
                // sets it back.
                Xee1Helper.getInstance().isAsking = false;
            }

            @Override
            public void onReadOriginProgress(float mDay) {
            }


            @Override
            public void onReadOriginComplete() {
                Log.i(TAG, "SYNC_HEART_DATA_FINISHED");
                // Today's values are recalculated before observers are notified, so observers see
                // the updated figures.
                DBHelper.getInstance().calculateTodayHeartValues();
                ObServerHelper.getInstance().notifyHeartDataObservers(null);
                Xee1Helper.getInstance().isAsking = true;
            }
        };
    }

    public void stopAll() {
        SyncHeart.mInstance = null;
    }

    /**
     * Adds yd days to the current date; a negative yd moves back, so -1 gives the day before
     * today.
     */
    private Date yesterday(int yd) {
        final Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, yd);
        return cal.getTime();
    }

    /**
     * Uses the same "yyyy-MM-dd" form as the packet dates it is compared against in
     * onOringinFiveMinuteDataChange.
     */
    private String getYesterdayDateString(int yd) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return dateFormat.format(yesterday(yd));
    }
}
