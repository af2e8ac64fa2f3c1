/*
 * Fills the home screen with today's figures from DBHelper's in-memory maps, keyed by yyyy-MM-dd
 * strings in the default locale: steps, burned calories and progress toward the stored calorie
 * target, heart average, sleep time, and the count and total time of today's activities.
 * onCreateView binds the views, fills them once through initializeViewData, then registers step,
 * heart, sport and sleep callbacks with ObServerHelper. Each callback rereads the maps and writes
 * the views via MainActivity.runOnUiThread. The callbacks are kept in fields so onDestroyView can
 * unregister them, and burnedCalorie and previousSportBurnedCalorie persist between changeSport
 * calls.
 */
package com.brimerix.xeefit.Menu.Home;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.marcinmoskala.arcseekbar.ArcSeekBar;
import com.brimerix.xeefit.BaseFragment;
import com.brimerix.xeefit.Consts.ANALYSIS;
import com.brimerix.xeefit.Consts.DEVICE_TYPES;
import com.brimerix.xeefit.DbModel.ActivityData;
import com.brimerix.xeefit.DbModel.HeartDataDaily;
import com.brimerix.xeefit.DbModel.SleepDataDaily;
import com.brimerix.xeefit.Helper.Callback.GeneralChangeCallback;
import com.brimerix.xeefit.Helper.DBHelper;
import com.brimerix.xeefit.Helper.ObServerHelper;
import com.brimerix.xeefit.MainActivity;
import com.brimerix.xeefit.MainApplication;
import com.brimerix.xeefit.R;
import com.brimerix.xeefit.Utils.WriteResponse;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class HomeFragment extends BaseFragment {

    private static final String TAG = "HOME";

    private WriteResponse writeResponse = new WriteResponse();

    private ViewHolder mViewHolder;
    private ViewData mViewData;
    /**
     * Burned calories as shown by changeSport. It starts at 0 and only changeSport moves it, by
     * swapping its old sport share for the new one.
     */
    private double burnedCalorie;
    /**
     * The kcal sum of today's activities last added into burnedCalorie; changeSport subtracts it
     * before adding a new sum.
     */
    private double previousSportBurnedCalorie;
    private double previousHeartBurnedCalorie;
    /** The callbacks this view registers with ObServerHelper, removed again in onDestroyView. */
    private GeneralChangeCallback mStepCallback, mHeartCallback, mSportCallback, mSleepCallback;

    public HomeFragment() {

    }

    /**
     * Must run before initializeViewData and before any callback fires, because every other method
     * writes through mViewHolder.
     */
    private void initializeViewHolder(View root, LayoutInflater inflater) {
        mViewHolder = new ViewHolder();
        mViewHolder.burnedCalorie = root.findViewById(R.id.tv_fragment_home_burned_calorie);
        mViewHolder.trainingsValue = root.findViewById(R.id.tv_home_fragment_trainings_value);
        mViewHolder.trainingsCount = root.findViewById(R.id.tv_home_fragment_trainings_count);
        mViewHolder.stepValue = root.findViewById(R.id.tv_home_fragment_step_value);
        mViewHolder.sleepValue = root.findViewById(R.id.tv_home_fragment_sleep_value);
        mViewHolder.heartValue = root.findViewById(R.id.tv_home_fragment_heart_value);
        mViewHolder.progressBar = root.findViewById(R.id.tv_home_fragment_progress_bar);
        mViewHolder.targetValue = root.findViewById(R.id.tv_home_fragment_target_value);
        mViewHolder.lltrainings = root.findViewById(R.id.ll_home_fragment_trainings);
    }

    private void initializeViewData(View root) {

        SharedPreferences mPreferences = MainApplication.getInstance().getSharedPreferences("x1Data", 0);
        // getInt returns -1 when nothing is saved under calorie_target, and that -1 is shown as it
        // is.
        int mCalorieTarget = mPreferences.getInt("calorie_target", -1);
        mViewHolder.targetValue.setText(mCalorieTarget + " Kcal " + MainActivity.getInstance().getResources().getString(R.string.home_target));
        // With an empty deviceAnalysis map the training row keeps the visibility set in the
        // layout; otherwise the CALORIE entry decides it.
        if (DBHelper.getInstance().mDeviceModel.deviceAnalysis.values().size() > 0) {
            if (!DBHelper.getInstance().mDeviceModel.deviceAnalysis.get(ANALYSIS.CALORIE)) {
                mViewHolder.lltrainings.setVisibility(View.GONE);
            } else {
                mViewHolder.lltrainings.setVisibility(View.VISIBLE);
            }
        }

        // onCreateView runs on the main thread, so runOnUiThread runs these at once. changeStep
        // only registers a callback. loadNormally runs last, so its step, progress, kcal and sleep
        // values replace the earlier ones; its sleep is the same as changeSleep's.
        changeSport();
        changeHeart();
        changeSleep();
        changeStep();
        loadNormally();
    }

    /**
     * Writes only the values whose records exist. With no step record for today, the progress and
     * kcal that changeSport wrote just before stay in place, and with no sleep record
     * changeSleep's zero text stays. It leaves the burnedCalorie field unchanged.
     */
    private void loadNormally() {

        {
            // The key is today's date formatted as yyyy-MM-dd in the default locale, the same
            // shape used to read the other maps here.
            Object mStepData = DBHelper.getInstance().dbStepData.get(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date()));
            if (mStepData != null) {
                mViewHolder.stepValue.setText("" + DBHelper.getInstance().dbStepData.get(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date())).getStepCount());
                SharedPreferences mPreferences = MainApplication.getInstance().getSharedPreferences("x1Data", 0);
                int mCalorieTarget = mPreferences.getInt("calorie_target", -1);

                {
                    // The record's burned calories are converted to a double before the percentage
                    // is taken.
                    double mBurnedValue = Double.valueOf(DBHelper.getInstance().dbStepData.get(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date())).getBurnedCalorie());
                    // This is the percent of target, truncated: 250 kcal against a target of 2000
                    // gives 25000 / 2000 = 12.5, which is set as 12.
                    mViewHolder.progressBar.setProgress((int) ((100 * mBurnedValue) / (mCalorieTarget)));
                    mViewHolder.burnedCalorie.setText(((int) mBurnedValue) + " Kcal");
                }

            }
        }

        {
            // Reads the same day as changeSleep: tonight's for deviceType 7, else yesterday's.
            String mSleepDate = DBHelper.getInstance().mDeviceModel.deviceType == DEVICE_TYPES.XEE7 ? new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date()) : getYesterdayDateString();
            if (DBHelper.getInstance().dbSleepData.get(mSleepDate) != null) {
                SleepDataDaily mSleepData = DBHelper.getInstance().dbSleepData.get(mSleepDate);
                // The minutes are split into hours and minutes. For example, 485 gives 8 h 5 min,
                // shown as "08 h 05 min".
                int mHour = (int) Math.floor(mSleepData.getSleepTime() / 60);
                int mMinute = (mSleepData.getSleepTime() - (mHour * 60));
                String mSleep = (mHour < 10 ? "0" : "") + mHour;
                mSleep += MainActivity.getInstance().getResources().getString(R.string.home_hr);
                mSleep += (mMinute < 10 ? "0" : "") + mMinute;
                mSleep += MainActivity.getInstance().getResources().getString(R.string.home_mn);
                mViewHolder.sleepValue.setText(mSleep);
            }
        }

        {
            // Counts today's activities and sums their seconds with the same date matching as
            // changeSport, but adds no calories.
            int mTodayTotalSeconds = 0;
            int mTodayCount = 0;
            for (ActivityData temp : DBHelper.getInstance().dbActivityData.values()) {
                // Begin times come in three shapes. A bracketed value has its date as the second
                // space-separated token once the brackets are removed. For deviceTypes 1 and 2 the
                // date is the first token. Otherwise the whole string must equal the date.
                if (temp.getBeginTime().contains("[")) {
                    // Once the brackets are removed, the string is split on single spaces, so it
                    // needs at least two tokens for time[1].
                    String[] time = temp.getBeginTime().replace("[", "").replace("]", "").split(" ");
                    String newTime = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
                    if (newTime.equals(time[1])) {
                        mTodayCount += 1;
                        mTodayTotalSeconds += temp.getTotalTime();
                    }
                } else {
                    if (DBHelper.getInstance().mDeviceModel.deviceType == DEVICE_TYPES.XEE5 || DBHelper.getInstance().mDeviceModel.deviceType == DEVICE_TYPES.XEE1) {
                        String[] parts = temp.getBeginTime().split(" ");

                        String newTime = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());

                        if (newTime.equals(parts[0])) {
                            mTodayCount += 1;
                            mTodayTotalSeconds += temp.getTotalTime();
                        }
                    } else {
                        String newTime = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
                        if (newTime.equals(temp.getBeginTime())) {
                            mTodayCount += 1;
                            mTodayTotalSeconds += temp.getTotalTime();
                        }
                    }
                }


            }


            // Seconds become hours, minutes and seconds: 5400 gives 5400 / 3600 = 1 hour, 1800 /
            // 60 = 30 minutes and 0 seconds, shown as 01:30:00.
            int second = mTodayTotalSeconds % 3600 % 60;
            int minute = (int) Math.floor(mTodayTotalSeconds % 3600 / 60);
            int hour = (int) Math.floor(mTodayTotalSeconds / 3600);

            String mHour = "" + (hour < 10 ? "0" : "") + hour;
            String mMinute = "" + (minute < 10 ? "0" : "") + minute;
            String mSecond = "" + (second < 10 ? "0" : "") + second;

            mViewHolder.trainingsValue.setText(mHour + ":" + mMinute + ":" + mSecond);
            mViewHolder.trainingsCount.setText(mTodayCount + MainActivity.getInstance().getResources().getString(R.string.home_training_count));
        }
    }

    /**
     * Registers the step callback and keeps it in mStepCallback for onDestroyView. Each
     * notification rereads today's step record on the UI thread. With no record it sets the step
     * text to 0 but leaves progress and kcal; otherwise it sets steps, progress and kcal from that
     * record, replacing what changeSport showed.
     */
    private void changeStep() {
        ObServerHelper.getInstance().registerStepData(mStepCallback = new GeneralChangeCallback() {
            @Override
            public void action(String action) {
                MainActivity.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        {
                            Object mStepData = DBHelper.getInstance().dbStepData.get(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date()));
                            if (mStepData == null) {
                                mViewHolder.stepValue.setText("0");
                            } else {
                                mViewHolder.stepValue.setText("" + DBHelper.getInstance().dbStepData.get(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date())).getStepCount());
                                SharedPreferences mPreferences = MainApplication.getInstance().getSharedPreferences("x1Data", 0);
                                int mCalorieTarget = mPreferences.getInt("calorie_target", -1);

                                {
                                    double mBurnedValue = Double.valueOf(DBHelper.getInstance().dbStepData.get(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date())).getBurnedCalorie());
                                    // This is the same percentage as in loadNormally, taken from
                                    // the step record rather than burnedCalorie, so this callback
                                    // and changeSport overwrite each other's progress and kcal
                                    // text.
                                    mViewHolder.progressBar.setProgress((int) ((100 * mBurnedValue) / (mCalorieTarget)));
                                    mViewHolder.burnedCalorie.setText(((int) mBurnedValue) + " Kcal");
                                }
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Picks today's sleep record for XEE7 devices and yesterday's for the rest, then writes its
     * time or a zero text. It runs at start-up and from the sleep callback.
     */
    private void changeSleep() {
        {
            MainActivity.getInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String mSleepDate = "";
                    if (DBHelper.getInstance().mDeviceModel.deviceType == DEVICE_TYPES.XEE7) {
                        mSleepDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());

                    } else {
                        mSleepDate = getYesterdayDateString();
                    }
                    SleepDataDaily mSleepData = DBHelper.getInstance().dbSleepData.get(mSleepDate);
                    if (mSleepData == null) {
                        // The empty case is built from single zeros, "0" plus the hour label and
                        // "0" plus the minute label, unlike the two-digit padding used for real
                        // records.
                        String mSleep = "0" + MainActivity.getInstance().getResources().getString(R.string.home_hr) + "0" + MainActivity.getInstance().getResources().getString(R.string.home_mn);
                        mViewHolder.sleepValue.setText(mSleep);
                    } else {
                        int mHour = (int) Math.floor(mSleepData.getSleepTime() / 60);
                        int mMinute = (mSleepData.getSleepTime() - (mHour * 60));
                        String mSleep = (mHour < 10 ? "0" : "") + mHour;
                        mSleep += MainActivity.getInstance().getResources().getString(R.string.home_hr);
                        mSleep += (mMinute < 10 ? "0" : "") + mMinute;
                        mSleep += MainActivity.getInstance().getResources().getString(R.string.home_mn);
                        mViewHolder.sleepValue.setText(mSleep);
                    }

                }
            });
        }
    }

    /**
     * Calendar.add rolls the month and year back as needed, so on the first of a month this yields
     * the last day of the previous month.
     */
    private Date yesterday() {
        final Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, -1);
        return cal.getTime();
    }

    private String getYesterdayDateString() {
        // Without a locale argument SimpleDateFormat uses the default locale, which matches the
        // Locale.getDefault formats used for the other keys.
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return dateFormat.format(yesterday());
    }

    /**
     * Each call to onCreateView registers a new set of these callbacks; onDestroyView removes them.
     */
    private void initializeViewListeners(View root) {
        // Each callback only calls the matching change method, which posts its own work to the UI
        // thread, so the callbacks need not run on the main thread.
        ObServerHelper.getInstance().registerHeartData(mHeartCallback = new GeneralChangeCallback() {
            @Override
            public void action(String action) {
                changeHeart();
            }
        });
        ObServerHelper.getInstance().registerSportData(mSportCallback = new GeneralChangeCallback() {
            @Override
            public void action(String action) {

                changeSport();
            }
        });

        ObServerHelper.getInstance().registerSleepData(mSleepCallback = new GeneralChangeCallback() {
            @Override
            public void action(String action) {
                changeSleep();
            }
        });
    }

    /**
     * Scans every activity record and keeps those begun today. From them it sets the training
     * time, the training count, and the burned calorie total with its progress. The work is posted
     * to the UI thread, so the sport callback can call it from any thread.
     */
    private void changeSport() {

        MainActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                {
                    int mTodayTotalSeconds = 0;
                    int mTodayCount = 0;
                    double kcal = 0;
                    for (ActivityData temp : DBHelper.getInstance().dbActivityData.values()) {
                        // Date matching follows the same three begin-time shapes as loadNormally;
                        // each match adds one to the count and adds its seconds and its total
                        // calories.
                        if (temp.getBeginTime().contains("[")) {
                            String[] time = temp.getBeginTime().replace("[", "").replace("]", "").split(" ");
                            String newTime = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
                            if (newTime.equals(time[1])) {
                                mTodayCount += 1;
                                mTodayTotalSeconds += temp.getTotalTime();

                                kcal += temp.getTotalCal();

                            }
                        } else {
                            if (DBHelper.getInstance().mDeviceModel.deviceType == DEVICE_TYPES.XEE5 || DBHelper.getInstance().mDeviceModel.deviceType == DEVICE_TYPES.XEE1) {
                                String[] parts = temp.getBeginTime().split(" ");

                                String newTime = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());

                                if (newTime.equals(parts[0])) {
                                    mTodayCount += 1;
                                    mTodayTotalSeconds += temp.getTotalTime();

                                    kcal += temp.getTotalCal();

                                }
                            } else {
                                String newTime = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
                                if (newTime.equals(temp.getBeginTime())) {
                                    mTodayCount += 1;
                                    mTodayTotalSeconds += temp.getTotalTime();
                                    kcal += temp.getTotalCal();
                                }
                            }
                        }


                    }

                    // Replace the previous sport share of the burned calories with the new total
                    if (kcal != previousSportBurnedCalorie) {
                        // Example: with burnedCalorie 0 and a previous share of 0, kcal 120 gives
                        // 120; a later sum of 180 gives 120 - 120 + 180 = 180, so the sport part
                        // is never counted twice.
                        burnedCalorie = (burnedCalorie - previousSportBurnedCalorie) + kcal;
                        previousSportBurnedCalorie = kcal;
                    }

                    SharedPreferences mPreferences = MainApplication.getInstance().getSharedPreferences("x1Data", 0);
                    // The target is read anew on every call, so a changed target takes effect at
                    // the next sport notification.
                    int mCalorieTarget = mPreferences.getInt("calorie_target", -1);


                    // Progress uses burnedCalorie, so after the step record's kcal has been shown,
                    // the next sport notification shows the sport total instead.
                    mViewHolder.progressBar.setProgress((int) ((100 * burnedCalorie) / (mCalorieTarget)));
                    mViewHolder.burnedCalorie.setText(((int) burnedCalorie) + " Kcal");


                    int second = mTodayTotalSeconds % 3600 % 60;
                    int minute = (int) Math.floor(mTodayTotalSeconds % 3600 / 60);
                    int hour = (int) Math.floor(mTodayTotalSeconds / 3600);

                    String mHour = "" + (hour < 10 ? "0" : "") + hour;
                    String mMinute = "" + (minute < 10 ? "0" : "") + minute;
                    String mSecond = "" + (second < 10 ? "0" : "") + second;

                    mViewHolder.trainingsValue.setText(mHour + ":" + mMinute + ":" + mSecond);
                    mViewHolder.trainingsCount.setText(mTodayCount + MainActivity.getInstance().getResources().getString(R.string.home_training_count));
                }
            }
        });
    }

    /**
     * Shows today's heart average followed by bpm, posted to the UI thread.
     */
    private void changeHeart() {
        MainActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                {
                    HeartDataDaily mHeartData = DBHelper.getInstance().dbHeartData.get(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date()));
                    if (mHeartData == null) {
                        // With no record for today, the previous heart text is left as it is.
                        return;
                    }

                    mViewHolder.heartValue.setText(mHeartData.getAvg() + " bpm");
                }

            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Hides the activity's back and common buttons and sets its title before the layout is
        // built.
        MainActivity.getInstance().mBackButton.setVisibility(View.GONE);
        MainActivity.getInstance().mCommonButton.setVisibility(View.GONE);
        MainActivity.getInstance().mTitle.setText("Ana Sayfa");

        View root = inflater.inflate(R.layout.fragment_home, container, false);
        // The order matters: the holder must exist before initializeViewData writes values, and
        // the listeners are registered last, after the first fill.
        initializeViewHolder(root, inflater);
        initializeViewData(root);
        initializeViewListeners(root);
        return root;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // Passes back the same callback objects that changeStep and initializeViewListeners
        // registered and stored in fields.
        ObServerHelper.getInstance().unregisterStepData(mStepCallback);
        ObServerHelper.getInstance().unregisterHeartData(mHeartCallback);
        ObServerHelper.getInstance().unregisterSportData(mSportCallback);
        ObServerHelper.getInstance().unregisterSleepData(mSleepCallback);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private class ViewData {
    }

    /**
     * Holds the views that initializeViewHolder finds once and that every load and change method
     * writes.
     */
    private class ViewHolder {
        TextView sleepValue;
        TextView stepValue;
        ArcSeekBar progressBar;
        TextView burnedCalorie;
        TextView heartValue;
        TextView trainingsValue;
        TextView trainingsCount;
        TextView targetValue;
        LinearLayout lltrainings;
    }  //  VIEW HOLDER(ALL VISUAL OBJECTS ARE HOLDED)
}
