/*
 * Connects a watch through the Fission SDK's shared BLE manager, reconnects it when the link
 * drops, and copies its day records into DBHelper's in-memory maps and their database rows. Each
 * connect call stores the address and name, and the manager reports the result to
 * mConnectListener. On success the listener saves them to x1Data, pushes the time and the user
 * data, and runs all five syncs at once. After that a single-thread schedule repeats each sync on
 * its own interval and retries the connection while isDeviceConnected is false. Notification
 * pushes go out only while connected, and per-app ones only when their x1DataXee7 switch is on.
 */
package com.brimerix.xeefit.Background.DeviceModule.Xee7;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.fission.wear.sdk.v2.FissionSdkBleManage;
import com.fission.wear.sdk.v2.bean.BloodPressureRecord;
import com.fission.wear.sdk.v2.bean.DayRecord;
import com.fission.wear.sdk.v2.bean.MeasureRecord;
import com.fission.wear.sdk.v2.bean.SportRecord;
import com.fission.wear.sdk.v2.callback.BleConnectListener;
import com.kwabenaberko.openweathermaplib.model.currentweather.CurrentWeather;
import com.brimerix.xeefit.Background.DeviceModule.Models.CommonAlarmModel;
import com.brimerix.xeefit.Background.DeviceModule.Models.CommonLongSitModel;
import com.brimerix.xeefit.Background.DeviceModule.Models.DeviceModel;
import com.brimerix.xeefit.Consts.DEVICE_TYPES;
import com.brimerix.xeefit.Consts.PREF_FILES;
import com.brimerix.xeefit.Consts.PREF_FILES_XEE_7;
import com.brimerix.xeefit.Consts.SCHEDULE_TIMES;
import com.brimerix.xeefit.DbModel.ActivityData;
import com.brimerix.xeefit.DbModel.BloodDataDaily;
import com.brimerix.xeefit.DbModel.HeartDataDaily;
import com.brimerix.xeefit.DbModel.O2DataDaily;
import com.brimerix.xeefit.DbModel.SleepDataDaily;
import com.brimerix.xeefit.DbModel.StepDataDaily;
import com.brimerix.xeefit.Helper.DBHelper;
import com.brimerix.xeefit.Helper.ObServerHelper;
import com.brimerix.xeefit.MainApplication;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Device model for the watch with deviceType 7, built on the Fission SDK. The first connect binds
 * the watch, and every connect sends the time and the user's data; a 10-second schedule reconnects
 * and reads steps, sleep, heart rate, sport, blood pressure and SpO2 into the DBHelper caches and
 * the database; phone notifications and calls go to the watch as the x1DataXee7 switches allow.
 */
public class Xee7DeviceModel extends DeviceModel {

    private static final String TAG = "XEE7";
    /**
     * x1DataXee7 keys by notification id: 1 call, 2 sms, 3 facebook, 4 twitter, 5 linkedin,
     * 6 whatsapp, 7 instagram, 8 gmail.
     */
    private static final String[] NOTIFICATION_KEYS = {null, PREF_FILES_XEE_7.CALL, PREF_FILES_XEE_7.SMS, PREF_FILES_XEE_7.FACEBOOK,
            PREF_FILES_XEE_7.TWITTER, PREF_FILES_XEE_7.LINKEDIN, PREF_FILES_XEE_7.WHATSAPP, PREF_FILES_XEE_7.INSTAGRAM, PREF_FILES_XEE_7.GMAIL};
    /**
     * x1DataXee7 keys by AppNotificationManager's social id: 1 facebook, 2 whatsapp, 3 instagram,
     * 4 twitter, 5 linkedin, 7 gmail.
     */
    private static final String[] SOCIAL_KEYS = {null, PREF_FILES_XEE_7.FACEBOOK, PREF_FILES_XEE_7.WHATSAPP, PREF_FILES_XEE_7.INSTAGRAM,
            PREF_FILES_XEE_7.TWITTER, PREF_FILES_XEE_7.LINKEDIN, null, PREF_FILES_XEE_7.GMAIL};
    /**
     * A single thread, so ticks never overlap; the counters below are touched only inside its
     * task.
     */
    private final ScheduledExecutorService scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
    /**
     * Seconds elapsed since each job last ran, raised by one tick each time and reset to 0 when
     * its job fires.
     */
    private int counterSyncConnection = 0;
    private int counterSyncHealth = 0;
    private int counterSyncStep = 0;
    private int counterSyncSport = 0;
    private int counterSyncSleep = 0;
    private int counterSyncBlood = 0;
    /**
     * Set by every connect call and reused by the schedule's reconnect, so a reconnect targets the
     * last watch asked for.
     */
    private String mAddress = null;
    private String mName = null;

    @Override
    public void deviceInit() {
        this.deviceType = DEVICE_TYPES.XEE7;
        this.deviceName = "Xee-7";
        // Analysis keys 1 to 7 are all marked supported.
        for (int key = 1; key <= 7; key++) {
            this.deviceAnalysis.put(key, true);
        }
        // NOTIFICATION_KEYS has 9 slots, so ids 1 to 8 are registered; slot 0 is never used.
        for (int id = 1; id < NOTIFICATION_KEYS.length; id++) {
            this.deviceNotification.put(id, true);
            // A switch never stored reads as true, so every notification starts enabled; this
            // needs SharedPreferencesUtil.init to have run, since getBoolean reads its preferences
            // field.
            this.deviceNotificationStatus.put(id, SharedPreferencesUtil.getInstance().getBoolean(NOTIFICATION_KEYS[id], true));
        }
        DBHelper.getInstance().loadData();
        // Connect results from every connectBle call below come back through this listener.
        FissionSdkBleManage.getInstance().setBleConnectListener(mConnectListener);
        this.isDeviceConnected = false;
    }

    /* XEE7 CONNECTION CALLBACK */
    private final BleConnectListener mConnectListener = new BleConnectListener() {
        @Override
        public void onConnectSuccess() {
            Log.i(TAG, "CONNECTION : CONNECTED");
            isDeviceConnected = true;
            // Observers get the text "true" here and "false" on failure or disconnect.
            ObServerHelper.getInstance().notifyConnectObservers("true");
            // The saved address and name are what BluetoothServiceManager reconnects with.
            SharedPreferences prefDevice = MainApplication.getInstance().getSharedPreferences("x1Data", Context.MODE_PRIVATE);
            prefDevice.edit().putString("device_mac", mAddress).putString("device_name", mName)
                    .putInt("device_type", DEVICE_TYPES.XEE7).putBoolean("device_status", true).apply();
            // The time is set before the user data and the reads, so the watch has its clock from
            // the start of each connection.
            FissionSdkBleManage.getInstance().setTime();
            setUserInfo();
            // The battery arrives through a callback and is kept as text, so deviceBatteryLevel
            // may still hold its old value just after connecting.
            FissionSdkBleManage.getInstance().getBattery(battery -> deviceBatteryLevel = String.valueOf(battery));
            // All five syncs run at once on connect rather than waiting for their schedule
            // intervals.
            syncStep();
            syncSleep();
            syncHeart();
            syncSport();
            syncBlood();
        }

        @Override
        public void onConnectFailed() {
            Log.i(TAG, "CONNECTION : FAILED");
            isDeviceConnected = false;
            ObServerHelper.getInstance().notifyConnectObservers("false");
        }

        @Override
        public void onDisconnect() {
            // The schedule's connection check connects again while a saved address exists.
            Log.i(TAG, "CONNECTION : DISCONNECTED");
            isDeviceConnected = false;
            ObServerHelper.getInstance().notifyConnectObservers("false");
        }
    };

    @Override
    public void deviceFirstConnectWithBind(Object device_mac, Object device_name) {
        mAddress = device_mac.toString();
        mName = device_name.toString();
        // True is passed only here, on the bind path; deviceConnect passes false.
        FissionSdkBleManage.getInstance().connectBle(mAddress, true);
    }

    @Override
    public void deviceConnect(Object device_mac, Object device_name) {
        mAddress = device_mac.toString();
        mName = device_name.toString();
        FissionSdkBleManage.getInstance().connectBle(mAddress, false);
    }

    /**
     * The watch is connected by its saved address, without a scan.
     */
    @Override
    public void deviceSearchConnect(Object device_mac, Object device_name) {
        deviceConnect(device_mac, device_name);
    }

    @Override
    public void scheduleInit() {
        // One tick every XEE_7_MAIN_SYNC_TIME seconds; each counter grows by the tick and its job
        // runs when the counter reaches its XEE_7_* interval, so intervals are multiples of the
        // tick.
        scheduledExecutorService.scheduleAtFixedRate(() -> {
            // The counters rise before the checks and the first tick runs at once, so with a tick
            // of 10 and an interval of 30 a job fires on the third tick, 20 seconds after the
            // first.
            counterSyncConnection += SCHEDULE_TIMES.XEE_7_MAIN_SYNC_TIME;
            counterSyncHealth += SCHEDULE_TIMES.XEE_7_MAIN_SYNC_TIME;
            counterSyncStep += SCHEDULE_TIMES.XEE_7_MAIN_SYNC_TIME;
            counterSyncSport += SCHEDULE_TIMES.XEE_7_MAIN_SYNC_TIME;
            counterSyncSleep += SCHEDULE_TIMES.XEE_7_MAIN_SYNC_TIME;
            counterSyncBlood += SCHEDULE_TIMES.XEE_7_MAIN_SYNC_TIME;
            // The reconnect retries with mAddress and mName, the values from the last connect
            // call.
            if (counterSyncConnection == SCHEDULE_TIMES.XEE_7_SYNC_CONNECTION) {
                counterSyncConnection = 0;
                if (!isDeviceConnected) {
                    Log.i(TAG, "DEVICE_STILL_NOT_CONNECTED");
                    deviceSearchConnect(mAddress, mName);
                }
            }
            // A due job is skipped, not postponed, when the watch is offline; its counter still
            // resets and it waits a full interval.
            if (counterSyncStep == SCHEDULE_TIMES.XEE_7_SYNC_STEP_DATA_TIME) {
                counterSyncStep = 0;
                if (isDeviceConnected) syncStep();
            }
            if (counterSyncSleep == SCHEDULE_TIMES.XEE_7_SYNC_SLEEP_DATA_TIME) {
                counterSyncSleep = 0;
                if (isDeviceConnected) syncSleep();
            }
            if (counterSyncHealth == SCHEDULE_TIMES.XEE_7_SYNC_HEALTH_DATA_TIME) {
                counterSyncHealth = 0;
                if (isDeviceConnected) syncHeart();
            }
            if (counterSyncSport == SCHEDULE_TIMES.XEE_7_SYNC_SPORT_DATA_TIME) {
                counterSyncSport = 0;
                if (isDeviceConnected) syncSport();
            }
            if (counterSyncBlood == SCHEDULE_TIMES.XEE_7_SYNC_BLOOD) {
                counterSyncBlood = 0;
                if (isDeviceConnected) syncBlood();
            }
        }, 0, SCHEDULE_TIMES.XEE_7_MAIN_SYNC_TIME, TimeUnit.SECONDS);
    }

    /**
     * Called by deviceDisconnect, after which no tick runs and no automatic reconnect happens.
     */
    @Override
    public void scheduleStop() {
        // The executor is final, so this model cannot be scheduled again.
        scheduledExecutorService.shutdownNow();
    }

    /* XEE7 STEP SYNC: each day's record is overwritten with the watch's totals. */
    private void syncStep() {
        // Each sync makes its own getDayRecords request and works on the list the callback
        // returns.
        FissionSdkBleManage.getInstance().getDayRecords(days -> {
            for (DayRecord day : days) {
                // A day already cached is updated in place, so repeated syncs keep one record per
                // date instead of adding rows.
                StepDataDaily stepDataDaily = DBHelper.getInstance().dbStepData.get(day.date);
                if (stepDataDaily == null) {
                    stepDataDaily = new StepDataDaily();
                    stepDataDaily.setDate(day.date);
                    stepDataDaily.setMonth(month(day.date));
                }
                stepDataDaily.setStepCount(day.steps);
                // Calories and distance are stored as text.
                stepDataDaily.setBurnedCalorie(String.valueOf(day.kcal));
                stepDataDaily.setDistance(String.valueOf(day.distance));
                // The row is saved before the cache put, so the map and the database hold the same
                // object and values.
                stepDataDaily.save();
                DBHelper.getInstance().dbStepData.put(day.date, stepDataDaily);
            }
            // Observers are told once per batch, after every day is written, and get null rather
            // than the data.
            ObServerHelper.getInstance().notifyStepDataObservers(null);
        });
    }

    /* XEE7 SLEEP SYNC: a night's sleep is kept under the date it ends on, so last night's is
       under today's, where HomeFragment reads it for type 7. */
    private void syncSleep() {
        FissionSdkBleManage.getInstance().getDayRecords(days -> {
            for (DayRecord day : days) {
                // Only deep and light minutes are counted, so a day with 100 deep and 350 light
                // minutes gives 450.
                int sleepMin = day.deepSleepMinutes + day.lightSleepMinutes;
                // Days without deep or light sleep are skipped, so they create no record.
                if (sleepMin == 0) continue;
                SleepDataDaily sleepDataDaily = DBHelper.getInstance().dbSleepData.get(day.date);
                if (sleepDataDaily == null) {
                    sleepDataDaily = new SleepDataDaily();
                    sleepDataDaily.setDate(day.date);
                    sleepDataDaily.setMonth(month(day.date));
                }
                sleepDataDaily.setSleepTime(sleepMin);
                // 450 minutes gives hour 7 and minute 30; deep and light hours below are truncated
                // the same way, so 100 deep minutes gives 1.
                sleepDataDaily.setSleepHour(sleepMin / 60);
                sleepDataDaily.setSleepMinute(sleepMin % 60);
                sleepDataDaily.setDeepHour(day.deepSleepMinutes / 60);
                sleepDataDaily.setLightHour(day.lightSleepMinutes / 60);
                // An end at 6:05 gives the day's date followed by " 06:05".
                sleepDataDaily.setWakeTime(String.format(Locale.US, "%s %02d:%02d", day.date, day.sleepEndHour, day.sleepEndMinute));
                sleepDataDaily.save();
                DBHelper.getInstance().dbSleepData.put(day.date, sleepDataDaily);
            }
            ObServerHelper.getInstance().notifySleepDataObservers(null);
        });
    }

    /* XEE7 HEART SYNC: each day's minimum, average and maximum over the watch's readings. */
    private void syncHeart() {
        FissionSdkBleManage.getInstance().getDayRecords(days -> {
            for (DayRecord day : days) {
                // Skipping days without readings keeps the division below from dividing by zero.
                if (day.heartRates.isEmpty()) continue;
                HeartDataDaily heartDataDaily = DBHelper.getInstance().dbHeartData.get(day.date);
                if (heartDataDaily == null) {
                    heartDataDaily = new HeartDataDaily();
                    heartDataDaily.setDate(day.date);
                    heartDataDaily.setMonth(month(day.date));
                }
                int sum = 0;
                // The minimum starts at Integer.MAX_VALUE and the maximum at 0, so the first
                // reading replaces both.
                int minimum = Integer.MAX_VALUE;
                int maximum = 0;
                for (MeasureRecord heartRate : day.heartRates) {
                    sum += heartRate.value;
                    minimum = Math.min(minimum, heartRate.value);
                    maximum = Math.max(maximum, heartRate.value);
                }
                heartDataDaily.setDayCount(day.heartRates.size());
                // Readings of 60, 72 and 90 give a sum of 222, an integer average of 74, a minimum
                // of 60 and a maximum of 90, with dayCount 3.
                heartDataDaily.setAvg(sum / day.heartRates.size());
                heartDataDaily.setMin(minimum);
                heartDataDaily.setMax(maximum);
                heartDataDaily.save();
                DBHelper.getInstance().dbHeartData.put(day.date, heartDataDaily);
            }
            ObServerHelper.getInstance().notifyHeartDataObservers(null);
        });
    }

    /* XEE7 SPORT SYNC: a day's sessions are summed into one record keyed and begun by its date,
       as HomeFragment counts today's. */
    private void syncSport() {
        FissionSdkBleManage.getInstance().getDayRecords(days -> {
            for (DayRecord day : days) {
                // Skipping days without sessions keeps the get(0) and last-item lookups below
                // within range.
                if (day.sports.isEmpty()) continue;
                ActivityData data = DBHelper.getInstance().dbActivityData.get(day.date);
                if (data == null) {
                    data = new ActivityData();
                    data.setDate(day.date);
                    // The begin time is the day's date, not the first session's start.
                    data.setBeginTime(day.date);
                }
                int totalTime = 0;
                int totalStep = 0;
                double totalCal = 0;
                double totalDis = 0;
                for (SportRecord sport : day.sports) {
                    // Start and end are milliseconds, so a session of 90,000 ms adds 90 seconds.
                    totalTime += (int) ((sport.end - sport.start) / 1000);
                    totalStep += sport.steps;
                    totalCal += sport.kcal;
                    totalDis += sport.distance;
                }
                // Totals are rebuilt from the whole session list each time and overwrite the
                // stored ones, so repeated syncs do not double them.
                data.setTotalTime(totalTime);
                data.setTotalStep(totalStep);
                data.setTotalCal(totalCal);
                data.setTotalDis(totalDis);
                // The record takes the first session's type and the last session's end date.
                data.setType(day.sports.get(0).type);
                data.setEndTime(format("yyyy-MM-dd", day.sports.get(day.sports.size() - 1).end));
                data.save();
                DBHelper.getInstance().dbActivityData.put(day.date, data);
            }
            ObServerHelper.getInstance().notifySportDataObservers(null);
        });
    }

    /* XEE7 BLOOD PRESSURE AND OXYGEN SYNC: one record per reading, keyed by its time. */
    private void syncBlood() {
        FissionSdkBleManage.getInstance().getDayRecords(days -> {
            for (DayRecord day : days) {
                for (BloodPressureRecord pressure : day.bloodPressures) {
                    // Each reading is keyed by its own time to the second, so blood pressure and
                    // SpO2 keep many records per day.
                    String saveDate = format("yyyy-MM-dd HH:mm:ss", pressure.time);
                    // A reading already in the map is skipped, so re-reading the same days adds no
                    // duplicates.
                    if (DBHelper.getInstance().dbBloodData.containsKey(saveDate)) continue;
                    BloodDataDaily dataDaily = new BloodDataDaily();
                    dataDaily.setSbp(pressure.sbp);
                    dataDaily.setDbp(pressure.dbp);
                    dataDaily.setDate(saveDate);
                    dataDaily.setMonth(month(saveDate));
                    dataDaily.save();
                    DBHelper.getInstance().dbBloodData.put(saveDate, dataDaily);
                }
                // Oxygen uses its own map, so a pressure and an SpO2 reading at the same second do
                // not block each other.
                for (MeasureRecord oxygen : day.spo2) {
                    String saveDate = format("yyyy-MM-dd HH:mm:ss", oxygen.time);
                    if (DBHelper.getInstance().dbO2Data.containsKey(saveDate)) continue;
                    O2DataDaily dataDaily = new O2DataDaily();
                    dataDaily.setO2(oxygen.value);
                    dataDaily.setDate(saveDate);
                    dataDaily.setMonth(month(saveDate));
                    dataDaily.save();
                    DBHelper.getInstance().dbO2Data.put(saveDate, dataDaily);
                }
            }
        });
    }

    /** The month of a "yyyy-MM-dd..." date. */
    private static int month(String date) {
        // Characters 5 and 6 of a yyyy-MM-dd string are the month, so "07" there gives 7.
        return Integer.parseInt(date.substring(5, 7));
    }

    private static String format(String pattern, long time) {
        // A new formatter is built on each call, in the device's default locale, and the time is
        // read as milliseconds.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    /**
     * Ids 1 to 8 are stored under their x1DataXee7 keys; the method returns null.
     */
    @Override
    public String setNotification(int notificationId, boolean isEnabled) {
        // The in-memory status is updated for any id; only ids 1 to 8 are also saved to the file.
        deviceNotificationStatus.put(notificationId, isEnabled);
        if (notificationId >= 1 && notificationId < NOTIFICATION_KEYS.length) {
            SharedPreferencesUtil.getInstance().putBoolean(NOTIFICATION_KEYS[notificationId], isEnabled);
        }
        return null;
    }

    @Override
    public void sendSocialNotification(int socialId, String socialName, String message) {
        // Social id 6 and ids outside 1 to 7 map to null and are dropped; id 2, for example, maps
        // to the whatsapp key.
        String app = socialId >= 1 && socialId < SOCIAL_KEYS.length ? SOCIAL_KEYS[socialId] : null;
        // The preference key also serves as the app name passed to pushMessage.
        if (isDeviceConnected && app != null && SharedPreferencesUtil.getInstance().getBoolean(app, true)) {
            FissionSdkBleManage.getInstance().pushMessage(app, socialName, message);
        }
    }

    @Override
    public void sendSMSNotification(String sms, String smsMessage) {
        // The SMS switch key also serves as the app name sent to the watch.
        if (isDeviceConnected && SharedPreferencesUtil.getInstance().getBoolean(PREF_FILES_XEE_7.SMS, true)) {
            FissionSdkBleManage.getInstance().pushMessage(PREF_FILES_XEE_7.SMS, sms, smsMessage);
        }
    }

    @Override
    public void sendInComingCallNotification(String incomingCall) {
        if (isDeviceConnected && SharedPreferencesUtil.getInstance().getBoolean(PREF_FILES_XEE_7.CALL, true)) {
            FissionSdkBleManage.getInstance().pushIncomingCall(incomingCall);
        }
    }

    @Override
    public void sendStopCallNotification() {
        // Ending a call has no switch check and goes out whenever the watch is connected.
        if (isDeviceConnected) {
            FissionSdkBleManage.getInstance().pushEndCall();
        }
    }

    @Override
    public void deviceDisconnect() {
        FissionSdkBleManage.getInstance().disconnectBle();
        // The schedule stops here, so the watch stays disconnected; deviceJustDisconnect keeps the
        // schedule, and its connection check reconnects to the last address.
        scheduleStop();
    }

    @Override
    public void deviceJustDisconnect() {
        FissionSdkBleManage.getInstance().disconnectBle();
    }

    @Override
    public void deviceFirstConnect() {

    }

    @Override
    public void setUserInfo() {
        SharedPreferences prefs = MainApplication.getInstance().getSharedPreferences("x1Data", Context.MODE_PRIVATE);
        // Missing age and height are passed on as PREF_FILES.NOT_EXIST_INT.
        int age = prefs.getInt("age", PREF_FILES.NOT_EXIST_INT);
        String weight = prefs.getString("weight", PREF_FILES.NOT_EXIST_STRING);
        int height = prefs.getInt("height", PREF_FILES.NOT_EXIST_INT);
        String sex = prefs.getString("sex", PREF_FILES.NOT_EXIST_STRING);
        // Weight is stored as text and its fraction is truncated; sex "MAN" gives 0, anything else 1.
        FissionSdkBleManage.getInstance().setUserInfo(sex.equals("MAN") ? 0 : 1, age, height, (int) Double.parseDouble(weight));
    }

    /**
     * This and the overrides below are empty, so weather, long-sit, alarm, reboot and
     * custom-function calls leave the watch unchanged.
     */
    @Override
    public void sendWeather(CurrentWeather weather) {

    }

    @Override
    public void deviceSaveLongSit(CommonLongSitModel data) {

    }

    @Override
    public void deviceSaveAlarm(List<CommonAlarmModel> alarmList) {

    }

    @Override
    public void deviceDeleteAlarm(List<CommonAlarmModel> alarmList) {

    }

    @Override
    public void deviceOnOffAlarm(int alarmId, boolean onOff) {

    }

    @Override
    public void deviceReboot() {

    }

    /**
     * Left empty like the others above, so shared code calling it sends nothing to the watch.
     */
    @Override
    public void deviceCustomFunctions() {

    }
}
