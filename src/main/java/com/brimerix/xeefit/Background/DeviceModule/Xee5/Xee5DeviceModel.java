/*
 * Connects a wearable over Bluetooth LE through BLEManager, receives its step, sleep, heart-rate
 * and activity sync callbacks, and stores the results in DBHelper's date-keyed caches and saved
 * records before notifying ObServerHelper observers. deviceInit loads the default switches and
 * stored settings, then registers every callback; connection events change state only once that
 * registration has run. scheduleInit starts one fixed-rate tick that triggers health and activity
 * syncs, reconnection scans and checks of the notification listener. deviceSearchConnect scans for
 * a stored MAC and hands a match to deviceConnect. Connection state is shared through
 * connectionStatus, isDeviceConnected and the mDeviceMac/mDeviceName pair, which onConnectSuccess
 * persists in "x1Data". Phone notifications go to the watch only while it is connected and their
 * per-type switch, kept in "x1DataLw03", is on.
 */
package com.brimerix.xeefit.Background.DeviceModule.Xee5;

import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Build;
import android.provider.Settings;
import android.service.notification.NotificationListenerService;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import com.ido.ble.BLEManager;
import com.ido.ble.LocalDataManager;
import com.ido.ble.bluetooth.connect.ConnectFailedReason;
import com.ido.ble.bluetooth.device.BLEDevice;
import com.ido.ble.callback.ConnectCallBack;
import com.ido.ble.callback.DeviceControlAppCallBack;
import com.ido.ble.callback.SettingCallBack;
import com.ido.ble.callback.SyncCallBack;
import com.ido.ble.data.manage.database.HealthActivity;
import com.ido.ble.data.manage.database.HealthBloodPressed;
import com.ido.ble.data.manage.database.HealthBloodPressedItem;
import com.ido.ble.data.manage.database.HealthHeartRate;
import com.ido.ble.data.manage.database.HealthHeartRateItem;
import com.ido.ble.data.manage.database.HealthSleep;
import com.ido.ble.data.manage.database.HealthSleepItem;
import com.ido.ble.data.manage.database.HealthSport;
import com.ido.ble.data.manage.database.HealthSportItem;
import com.ido.ble.protocol.model.Alarm;
import com.ido.ble.protocol.model.IncomingCallInfo;
import com.ido.ble.protocol.model.LongSit;
import com.ido.ble.protocol.model.NewMessageInfo;
import com.ido.ble.protocol.model.QuickSportMode;
import com.ido.ble.protocol.model.SystemTime;
import com.ido.ble.protocol.model.Units;
import com.ido.ble.protocol.model.UserInfo;
import com.kwabenaberko.openweathermaplib.model.currentweather.CurrentWeather;
import com.veepoo.protocol.VPOperateManager;
import com.veepoo.protocol.listener.base.IABluetoothStateListener;
import com.brimerix.xeefit.Background.DeviceModule.Events.CommonEventModel;
import com.brimerix.xeefit.Background.DeviceModule.Models.CommonAlarmModel;
import com.brimerix.xeefit.Background.DeviceModule.Models.CommonLongSitModel;
import com.brimerix.xeefit.Background.DeviceModule.Models.DeviceModel;
import com.brimerix.xeefit.Background.NotificationService.AppNotificationManager;
import com.brimerix.xeefit.Consts.ANALYSIS;
import com.brimerix.xeefit.Consts.COMMON_EVENT_TYPES;
import com.brimerix.xeefit.Consts.CONNECTION_STATUS;
import com.brimerix.xeefit.Consts.DEVICE_TYPES;
import com.brimerix.xeefit.Consts.INTERCEPTED_NOTIFICATION_CODE;
import com.brimerix.xeefit.Consts.NOTIFICATION;
import com.brimerix.xeefit.Consts.PREF_FILES;
import com.brimerix.xeefit.Consts.SCHEDULE_TIMES;
import com.brimerix.xeefit.DbModel.ActivityData;
import com.brimerix.xeefit.DbModel.HeartDataDaily;
import com.brimerix.xeefit.DbModel.SleepDataDaily;
import com.brimerix.xeefit.DbModel.StepDataDaily;
import com.brimerix.xeefit.Helper.DBHelper;
import com.brimerix.xeefit.Helper.ObServerHelper;
import com.brimerix.xeefit.MainApplication;
import com.brimerix.xeefit.R;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import no.nordicsemi.android.support.v18.scanner.BluetoothLeScannerCompat;
import no.nordicsemi.android.support.v18.scanner.ScanCallback;
import no.nordicsemi.android.support.v18.scanner.ScanFilter;
import no.nordicsemi.android.support.v18.scanner.ScanResult;
import no.nordicsemi.android.support.v18.scanner.ScanSettings;

import org.greenrobot.eventbus.EventBus;

/**
 * Fills the inherited DeviceModel fields (analysis flags, notification switches, sport names,
 * long-sit and alarm models) in deviceInit, and keeps them in step with the watch through
 * BLEManager calls and callbacks.
 */
public class Xee5DeviceModel extends DeviceModel {

    /**
     * Long-sit settings last sent by deviceSaveLongSit. They are copied into deviceLongSit only
     * when the watch reports LONG_SIT success, so a failed write leaves deviceLongSit at its
     * earlier value.
     */
    private CommonLongSitModel deviceLongSitCache ;

    //region Sync
    private final ScheduledExecutorService scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
    /**
     * Each counter gains SCHEDULE_TIMES.MAIN_SYNC_TIME per tick, so it counts seconds since its
     * last reset. The checks use ==, so a target is hit only if the counter lands on it exactly.
     * The starting values of 5 and 10 shift the first health and activity syncs. With a step of 5
     * and a target of 30, counterSyncHealth reads 10, 15, 20, 25, 30 and fires on the fifth tick.
     */
    private int counterSyncHealth = 5;
    private int counterSyncActivity = 10;
    private int counterSyncMessages = 0;
    /**
     * Seconds since the last reconnection check; reset when it reaches
     * SCHEDULE_TIMES.SYNC_CONNECTION.
     */
    private int counterSyncConnection = 0;
    /**
     * Seconds since the last notification-listener check; reset when it reaches
     * SCHEDULE_TIMES.SYNC_SERVICE_CONNECTION.
     */
    private int counterSyncServiceConnection = 0;

    /**
     * Last connection phase reported by connectCallBack. Control events and a successful health
     * sync also set it back to ON_INIT_COMPLETED, so it does not always show the latest connect
     * callback.
     */
    public int connectionStatus = CONNECTION_STATUS.ON_INIT_COMPLETED;

    private static final String TAG = "XEE5";
    private boolean isFirstConnectWithSearch = false;
    //endregion

    //region BluetoothAdapter
    public BluetoothAdapter mBluetoothAdapter = null;
    private boolean mBluetoothStatus = false;
    //endregion

    //region Mechanism Of Sync Health and Activity
    private static final int BACKGROUND_RUN_COUNT = 25;
    /**
     * Counts health intervals that elapse while MainApplication.mStatusActivity is false. A
     * background health sync runs only when this reaches BACKGROUND_RUN_COUNT.
     */
    private int healthCounter = 0;
    /**
     * The same count for activity intervals, compared with the same BACKGROUND_RUN_COUNT.
     */
    private int activityCounter = 0;
    //endregion


    //region Sync ASync ExService
    private final ExecutorService activityExecutorServiceAsync = Executors.newCachedThreadPool();
    /**
     * Lets onProgress log once per health sync. Every start, stop, success or failure sets it back
     * to true.
     */
    private boolean mProgress = true;
    private final ExecutorService sleepExecutorServiceAsync = Executors.newCachedThreadPool();
    private final ExecutorService bloodExecutorServiceAsync = Executors.newCachedThreadPool();
    private final ExecutorService heartExecutorServiceAsync = Executors.newCachedThreadPool();
    private final ExecutorService sportExecutorServiceAsync = Executors.newCachedThreadPool();
    //endregion

    //region Connection
    private boolean mDevice = false;
    /**
     * Address and name of the last device passed to deviceConnect. Both stay null until then, and
     * the reconnection tick passes them to deviceSearchConnect, which returns early on a null
     * address.
     */
    private String mDeviceMac = null;
    private String mDeviceName = null;
    //endregion

    //region Scan
    private BluetoothLeScannerCompat scanner;
    /**
     * Secure settings key whose value lists the enabled notification listeners as colon-separated
     * flattened component names; read by isNotificationServiceEnabled.
     */
    private static final String ENABLED_NOTIFICATION_LISTENERS = "enabled_notification_listeners";
    private static final Object lock = new Object();
    /**
     * The callback of the scan in progress. It is kept so that stopScan can be given the same
     * instance that startScan received.
     */
    private ScanCallback scanCallback = null;
    //endregion

    //region Bluetooth STATE

    private boolean previousBluetoothStatus = true;

    /**
     * Registered through VPOperateManager in registerBluetoothStateListener. When the adapter
     * turns on, it reads the device stored by onConnectSuccess and starts a search for it. When
     * the adapter turns off, it stops any running scan.
     */
    private final IABluetoothStateListener mBluetoothStateListener = new IABluetoothStateListener() {
        @Override
        public void onBluetoothStateChanged(boolean on) {

            // The listener stays registered whatever device is selected, so events are ignored
            // unless the global device type is XEE5.
            if (DBHelper.getInstance().mDeviceModel.deviceType != DEVICE_TYPES.XEE5)
                return;

            if (on){
                Log.i(TAG, "BLUETOOTH ADAPTER OPEN");
                // These are the "x1Data" keys that onConnectSuccess writes, so this branch
                // reconnects to the device that last connected.
                SharedPreferences prefs = MainApplication.getInstance().getSharedPreferences("x1Data", Context.MODE_PRIVATE);
                String deviceName = prefs.getString("device_name", PREF_FILES.NOT_EXIST_STRING);
                String deviceMac  = prefs.getString("device_mac", PREF_FILES.NOT_EXIST_STRING);
                if (deviceMac != PREF_FILES.NOT_EXIST_STRING){
                    Log.i(TAG, "DEVICE EXIST SEARCH START");
                    deviceSearchConnect(deviceMac , deviceName);
                }
                else {
                    Log.i(TAG, "DEVICE NOT EXIST SEARCH NOT START");
                }
            }
            else {
                Log.i(TAG, "BLUETOOTH ADAPTER CLOSE");
                // Stops the scan that deviceSearchConnect left running, using the callback saved
                // with it.
                if (scanner != null)
                    scanner.stopScan(scanCallback);
            }

            previousBluetoothStatus = on;
        }
    };

    //endregion

    //region Tool
    private boolean isDisconnectFromUI = false;
    //endregion

    //region Call Backs

    //region Setting Call Back
    private SettingCallBack.ICallBack iSettingsCallBack = new SettingCallBack.ICallBack() {
        @Override
        public void onSuccess(SettingCallBack.SettingType type, Object value) {
            // A LONG_SIT success posts the event and promotes the cached model sent by
            // deviceSaveLongSit. An ALARM success only posts the event, because deviceSaveAlarm
            // and deviceDeleteAlarm have already updated deviceAlarmList.
            if (type == SettingCallBack.SettingType.LONG_SIT){
                EventBus.getDefault().post(new CommonEventModel(true, COMMON_EVENT_TYPES.LONG_SIT_EVENT, null));
                deviceLongSit = deviceLongSitCache;
            }
            else if (type == SettingCallBack.SettingType.ALARM){
                EventBus.getDefault().post(new CommonEventModel(true, COMMON_EVENT_TYPES.ALARM_EVENT, null));
            }
        }

        // A failure posts the same event type with false. deviceLongSit keeps its earlier value,
        // but deviceAlarmList already holds the list that was sent.
        @Override
        public void onFailed(SettingCallBack.SettingType type) {
            if (type == SettingCallBack.SettingType.LONG_SIT){
                EventBus.getDefault().post(new CommonEventModel(false, COMMON_EVENT_TYPES.LONG_SIT_EVENT, null));
            }
            else if (type == SettingCallBack.SettingType.ALARM){
                EventBus.getDefault().post(new CommonEventModel(false, COMMON_EVENT_TYPES.ALARM_EVENT, null));
            }
        }
    };
    //endregion

    //region Connect Call Back
    private ConnectCallBack.ICallBack connectCallBack = new ConnectCallBack.ICallBack() {
        @Override
        public void onConnectStart() {

            Log.i(TAG, "ON_CONNECT_START");
            connectionStatus = CONNECTION_STATUS.ON_CONNECT_START;
        }

        @Override
        public void onConnecting() {

            Log.i(TAG, "ON_CONNECTING");
            connectionStatus = CONNECTION_STATUS.ON_CONNECTING;
        }

        // Tells connection observers "false" on each retry, so they show the link as down while
        // retries run.
        @Override
        public void onRetry(int i) {
            connectionStatus = CONNECTION_STATUS.ON_RETRY;
            ObServerHelper.getInstance().notifyConnectObservers("false");
        }

        // Runs after each successful link, whether it came from a first connect or a reconnection
        // scan.
        @Override
        public void onConnectSuccess() {

            Log.i(TAG, "ON_CONNECT_SUCCESS");

            connectionStatus = CONNECTION_STATUS.ON_CONNECT_SUCCESS;

            // Binds the device with the SDK if it is not already bound.
            if (!BLEManager.isBind())
                BLEManager.bind();

            ObServerHelper.getInstance().notifyConnectObservers("true");

            // Persists the device that deviceConnect recorded in mDeviceMac and mDeviceName.
            // mBluetoothStateListener reads these keys to reconnect after the adapter turns back
            // on. Each putX call uses its own editor, and apply() writes asynchronously.
            SharedPreferences prefz = MainApplication.getInstance().getSharedPreferences("x1Data", Context.MODE_PRIVATE);
            prefz.edit().putString("device_mac", mDeviceMac).apply();
            prefz.edit().putString("device_name", mDeviceName).apply();
            prefz.edit().putInt("device_type", DEVICE_TYPES.XEE5).apply();
            prefz.edit().putBoolean("device_status", true).apply();
            // Sets the global device type so that mBluetoothStateListener's XEE5 check passes on
            // later adapter events.
            DBHelper.getInstance().mDeviceModel.deviceType = DEVICE_TYPES.XEE5;

            // Stops the scheduled SYNC_CONNECTION tick from starting new searches while the link
            // is up.
            isDeviceConnected = true;


            // Enables music control on the watch; controlCallBack turns the resulting NEXT,
            // PREVIOUS and PAUSE events into media key presses.
            BLEManager.setMusicSwitch(true);
            BLEManager.enterMusicMode();

            // Pushes the phone's clock, the unit and language settings, and the stored user
            // profile on every successful connection, not only the first one.
            setTime();
            setDeviceUnits();
            setUserInfo();
        }


        // Clears isDeviceConnected, so the next SYNC_CONNECTION tick starts a new search.
        @Override
        public void onConnectFailed(ConnectFailedReason connectFailedReason) {

            Log.i(TAG, "ON_CONNECT_FAILED");
            connectionStatus = CONNECTION_STATUS.ON_CONNECT_FAILED;
            ObServerHelper.getInstance().notifyConnectObservers("false");
            isDeviceConnected = false;
        }

        // A dropped link clears isDisconnectFromUI and isDeviceConnected. The schedule, if still
        // running, then searches again on its next SYNC_CONNECTION tick.
        @Override
        public void onConnectBreak() {

            Log.i(TAG, "ON_CONNECT_BREAK");
            connectionStatus = CONNECTION_STATUS.ON_CONNECT_BREAK;
            ObServerHelper.getInstance().notifyConnectObservers("false");
            isDisconnectFromUI = false;
            isDeviceConnected =  false;
        }

        // Only records the DFU status; isDeviceConnected is left as it was.
        @Override
        public void onInDfuMode(BLEDevice bleDevice) {

            Log.i(TAG, "onInDfuMode");
            connectionStatus = CONNECTION_STATUS.ON_IN_DFU_MODE;

        }

        @Override
        public void onDeviceInNotBindStatus() {

        }

        // Starts a health sync as soon as the SDK finishes initialisation, without waiting for the
        // next schedule tick.
        @Override
        public void onInitCompleted() {
            Log.i(TAG, "CONNECT_ON_INIT_COMPLETED");
            BLEManager.startSyncHealthData();
            connectionStatus = CONNECTION_STATUS.ON_INIT_COMPLETED;

        }
    };
    //endregion

    //region Control Call Back
    private DeviceControlAppCallBack.ICallBack controlCallBack = new DeviceControlAppCallBack.ICallBack() {
        // Every control event first sets connectionStatus back to ON_INIT_COMPLETED. Media events
        // are sent as an ACTION_DOWN followed by an ACTION_UP of the same key code, which forms
        // one full press for the active media session.
        @Override
        public void onControlEvent(DeviceControlAppCallBack.DeviceControlEventType deviceControlEventType) {

            connectionStatus = CONNECTION_STATUS.ON_INIT_COMPLETED;

            if (deviceControlEventType == DeviceControlAppCallBack.DeviceControlEventType.NEXT){
                Log.i(TAG, "DEVICE_CONTROL_NEXT");
                AudioManager audioManager = (AudioManager) MainApplication.getInstance().getSystemService(Context.AUDIO_SERVICE);
                // A down event alone would look like a held key; the matching up event completes
                // the press.
                audioManager.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN,KeyEvent.KEYCODE_MEDIA_NEXT));
                audioManager.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_UP,KeyEvent.KEYCODE_MEDIA_NEXT));
            }
            else if (deviceControlEventType == DeviceControlAppCallBack.DeviceControlEventType.PREVIOUS){
                Log.i(TAG, "DEVICE_CONTROL_PREVIOUS");
                AudioManager audioManager = (AudioManager) MainApplication.getInstance().getSystemService(Context.AUDIO_SERVICE);
                audioManager.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN,KeyEvent.KEYCODE_MEDIA_PREVIOUS));
                audioManager.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_UP,KeyEvent.KEYCODE_MEDIA_PREVIOUS));
            }
            else if (deviceControlEventType == DeviceControlAppCallBack.DeviceControlEventType.PAUSE){
                Log.i(TAG, "DEVICE_CONTROL_PAUSE");
                AudioManager audioManager = (AudioManager) MainApplication.getInstance().getSystemService(Context.AUDIO_SERVICE);
                audioManager.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN,KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE));
                audioManager.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_UP,KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE));
            }
            else if (deviceControlEventType == DeviceControlAppCallBack.DeviceControlEventType.REJECT_PHONE){
                Log.i(TAG, "DEVICE_CONTROL_REJECT_PHONE");

                try {
                    // Rejects a call by running the shell command "input keyevent" with
                    // KEYCODE_ENDCALL. An IOException is only printed, and the device is not told
                    // whether it worked.
                    Runtime.getRuntime().exec("input keyevent " + KeyEvent.KEYCODE_ENDCALL);

                } catch (IOException e) {
                    e.printStackTrace();

                }
            }
        }

        // Anti-lost, find-phone and SOS events are accepted and ignored.
        @Override
        public void onAntiLostNotice(boolean b, long l) {

        }

        @Override
        public void onFindPhone(boolean b, long l) {

        }

        @Override
        public void onOneKeySOS(boolean b, long l) {

        }
    };
    //endregion

    //region Activity Call Back
    private SyncCallBack.IActivityCallBack iActivityCallBack = new SyncCallBack.IActivityCallBack() {
        // The activity sync's start, stop, success and failure callbacks only log; the data
        // arrives in onGetActivityData.
        @Override
        public void onStart() {

            Log.i(TAG, "ACTIVITY_ON_START");


        }

        @Override
        public void onStop() {

            Log.i(TAG, "ACTIVITY_ON_STOP");


        }

        @Override
        public void onSuccess() {

            Log.i(TAG, "ACTIVITY_ON_SUCCESS");
        }

        @Override
        public void onFailed() {

            Log.i(TAG, "ACTIVITY_ON_FAILED");

        }

        // Each activity record from a sync goes to processActivity, which stores it once per begin
        // time.
        @Override
        public void onGetActivityData(HealthActivity healthActivity) {
            processActivity(healthActivity);
        }
    };
    //endregion

    //region Health Call Back
    private SyncCallBack.IHealthCallBack iHealthCallBack = new SyncCallBack.IHealthCallBack() {
        // The health sync drives step, sleep and heart-rate storage through the onGet callbacks
        // below. The lifecycle callbacks only manage mProgress, logging, and connectionStatus on
        // success.
        @Override
        public void onStart() {

            Log.i(TAG, "HEALTH_ON_START");
            mProgress = true;
        }

        // Logs only the first progress report of each sync, because mProgress is cleared here and
        // restored when the sync ends.
        @Override
        public void onProgress(int progress) {

            if (mProgress) {
                Log.i(TAG, "HEALTH_ON_PROGRESS");
                mProgress = false;
            }
        }

        @Override
        public void onStop() {

            Log.i(TAG, "HEALTH_ON_STOP");
            mProgress = true;
        }

        @Override
        public void onSuccess() {

            connectionStatus = CONNECTION_STATUS.ON_INIT_COMPLETED;
            Log.i(TAG, "HEALTH_ON_SUCCESS");
            mProgress = true;
        }

        @Override
        public void onFailed() {

            Log.i(TAG, "HEALTH_ON_FAILED");
            mProgress = true;
        }

        // Builds a zero-padded "yyyy-MM-dd" key; month 3 and day 7 become "03" and "07". The day's
        // totals replace any stored values rather than being added to them. healthSportItems is
        // not read.
        @Override
        public void onGetSportData(HealthSport healthSport, final List<HealthSportItem> healthSportItems, boolean state) {

            if (healthSport != null) {

                String month = healthSport.getMonth() < 10 ? "0" + String.valueOf(healthSport.getMonth()) : String.valueOf(healthSport.getMonth());
                String day = healthSport.getDay() < 10 ? "0" + String.valueOf(healthSport.getDay()) : String.valueOf(healthSport.getDay());
                String formattedDate = healthSport.getYear() + "-" + month + "-" + day;
                // dbStepData is DBHelper's date-keyed cache. A hit is updated in place; a miss
                // creates a record.
                StepDataDaily stepDataDaily = DBHelper.getInstance().dbStepData.get(formattedDate);

                if (stepDataDaily != null) {
                    stepDataDaily.setStepCount(healthSport.totalStepCount);
                    stepDataDaily.setBurnedCalorie(String.valueOf(healthSport.totalCalory));
                    stepDataDaily.setDistance(String.valueOf(healthSport.totalDistance));
                    stepDataDaily.save();
                } else {
                    StepDataDaily newStepData = new StepDataDaily();
                    newStepData.setStepCount(healthSport.totalStepCount);
                    newStepData.setBurnedCalorie(String.valueOf(healthSport.totalCalory));
                    newStepData.setDistance(String.valueOf(healthSport.totalDistance));
                    newStepData.setDate(formattedDate);
                    newStepData.setMonth(healthSport.getMonth());
                    // The new record goes into the cache, so a later sync for the same day takes
                    // the update branch instead of creating a second record.
                    DBHelper.getInstance().dbStepData.put(formattedDate, newStepData);
                    newStepData.save();
                }
                // Observers are notified with null and must read the data themselves.
                ObServerHelper.getInstance().notifyStepDataObservers(null);

            } else {
                Log.i(TAG, "HEALTH_SPORT_MAIN_OBJECT_NULL");
            }
        }

        // Stores one sleep record per day, keyed by the date the sleep ended. Both the summary and
        // the item list must be present, and the items must be non-empty.
        @Override
        public void onGetSleepData(HealthSleep healthSleep, List<HealthSleepItem> healthSleepItems) {

            if (healthSleepItems != null && healthSleep != null) {

                Log.i(TAG, healthSleep.toString());
                for (HealthSleepItem sleepItem : healthSleepItems) {
                    Log.i(TAG, sleepItem.toString());
                }

                // An empty item list returns before anything is stored or notified.
                if (healthSleepItems.size() == 0)
                    return;

                String month = healthSleep.month < 10 ? "0" + String.valueOf(healthSleep.month) : String.valueOf(healthSleep.month);
                String day = healthSleep.day < 10 ? "0" + String.valueOf(healthSleep.day) : String.valueOf(healthSleep.day);

                // The end time comes from the summary's sleep-ended hour and minute, zero-padded
                // like the date.
                String hour = healthSleep.getSleepEndedTimeH() < 10 ? "0" + String.valueOf(healthSleep.getSleepEndedTimeH()) : String.valueOf(healthSleep.getSleepEndedTimeH());
                String min = healthSleep.getSleepEndedTimeM() < 10 ? "0" + String.valueOf(healthSleep.getSleepEndedTimeM()) : String.valueOf(healthSleep.getSleepEndedTimeM());

                String formattedDate = healthSleep.getYear() + "-" + month + "-" + day + " " + hour + ":" + min;

                // If parsing fails, date keeps its initial value, the current time.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());

                Date date = new Date();

                try {
                    date = formatter.parse(formattedDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                // The start time is the end time minus the deep plus light minutes. An end of
                // 07:30 with 300 deep and 150 light minutes goes back 450 minutes to 00:00 on the
                // same day.
                calendar.add(Calendar.MINUTE, -(healthSleep.getDeepSleepMinutes() + healthSleep.getLightSleepMinutes()));

                int startYear = calendar.get(Calendar.YEAR);
                int startMonth = calendar.get(Calendar.MONTH) + 1;
                int startDay = calendar.get(Calendar.DAY_OF_MONTH);

                int startHour = calendar.get(Calendar.HOUR_OF_DAY);
                int startMinute = calendar.get(Calendar.MINUTE);

                String sleepStart = startYear +
                        "-" +
                        (startMonth < 10 ? "0" + String.valueOf(healthSleep.month) : String.valueOf(healthSleep.month)) +
                        "-" +
                        (startDay < 10 ? "0" + String.valueOf(startDay) : String.valueOf(startDay)) + " " +
                        (startHour < 10 ? "0" + String.valueOf(startHour) : String.valueOf(startHour)) +
                        ":" +
                        (startMinute < 10 ? "0" + String.valueOf(startMinute) : String.valueOf(startMinute));

                // The daily key is the sleep end date, without the time.
                String sleepDate = healthSleep.getYear() + "-" + month + "-" + day;

                SleepDataDaily sleepDataDaily = DBHelper.getInstance().dbSleepData.get(sleepDate);

                // The first record stored for a day is kept; later syncs that report the same day
                // return here without changing it.
                if (sleepDataDaily != null)
                    return;

                int sleepMin = healthSleep.deepSleepMinutes + healthSleep.lightSleepMinutes;

                // Whole hours only. 150 light minutes give lightHour = 2; the leftover 30 minutes
                // are kept only in the total, through sleepMinute.
                int lightHour = (int) Math.floor(healthSleep.lightSleepMinutes / 60);
                int deepHour = (int) Math.floor(healthSleep.deepSleepMinutes / 60);
                // Splits the total into hours and remaining minutes. 450 minutes gives sleepHour = 7
                // and sleepMinute = 30. Integer division already truncates before Math.floor.
                int sleepHour = (int) Math.floor(sleepMin / 60);
                int sleepMinute = sleepMin - sleepHour * 60;

                // The record holds the total minutes, the total split into hours and minutes, and
                // whole deep and light hours.
                SleepDataDaily newSleepData = new SleepDataDaily();

                newSleepData.setSleepMinute(sleepMinute);
                newSleepData.setMonth(healthSleep.month);
                newSleepData.setDate(sleepDate);
                newSleepData.setSleepTime(sleepMin);
                newSleepData.setSleepHour(sleepHour);
                newSleepData.setDeepHour(deepHour);
                newSleepData.setLightHour(lightHour);

                newSleepData.save();

                // Cached under its date, so the check above skips this day on later syncs.
                DBHelper.getInstance().dbSleepData.put(newSleepData.getDate(), newSleepData);

                ObServerHelper.getInstance().notifySleepDataObservers(null);
            }

        }

        // Computes the day's average, maximum and minimum from the non-zero readings in the batch.
        // It creates a record when the date is not cached and otherwise overwrites the cached
        // record's values. Null or empty item lists return before any notification.
        @Override
        public void onGetHeartRateData(HealthHeartRate healthHeartRate, List<HealthHeartRateItem> healthHeartRateItems, boolean b) {

            if (healthHeartRateItems == null)
                return;

            if (healthHeartRateItems.size() == 0)
                return;

            // Builds the same zero-padded "yyyy-MM-dd" key used by the step and sleep caches.
            String month_ = healthHeartRate.month < 10 ? "0" + String.valueOf(healthHeartRate.month) : String.valueOf(healthHeartRate.month);
            String day_ = healthHeartRate.day < 10 ? "0" + String.valueOf(healthHeartRate.day) : String.valueOf(healthHeartRate.day);
            String formattedDate = healthHeartRate.getYear() + "-" + month_ + "-" + day_;
            HeartDataDaily heartDailyData = DBHelper.getInstance().dbHeartData.get(formattedDate);
            if (heartDailyData == null) {
                HeartDataDaily heartData = new HeartDataDaily();
                heartData.setMonth(healthHeartRate.month);
                heartData.setDate(formattedDate);
                int sum = 0;
                int count = 0;
                int maximum = 0;
                // The minimum starts at 400, so the first non-zero reading below 400 replaces it.
                int minimum = 400;

                for (HealthHeartRateItem item : healthHeartRateItems) {
                    // Zero readings are skipped and do not count toward sum, count, max or min.
                    if (item.getHeartRaveValue() == 0)
                        continue;

                    sum += item.getHeartRaveValue();
                    count++;

                    if (item.getHeartRaveValue() > maximum) {
                        maximum = item.getHeartRaveValue();
                    }
                    if (item.getHeartRaveValue() < minimum) {
                        minimum = item.getHeartRaveValue();
                    }
                }
                try {
                    // Integer average. Readings 70, 0 and 80 give sum 150 and count 2, so avg 75,
                    // max 80 and min 70. If every reading is 0, count stays 0 and sum / count
                    // throws ArithmeticException, which is caught, so nothing is saved or cached.
                    heartData.setAvg(((int) Math.floor(sum / count)));
                    heartData.setMax(maximum);
                    heartData.setMin(minimum);
                    heartData.save();
                    DBHelper.getInstance().dbHeartData.put(heartData.getDate(), heartData);
                } catch (ArithmeticException e) {
                    Log.i(TAG, "problem");
                }

            } else {
                // The existing record is overwritten with this batch's statistics; earlier values
                // for the day are not merged in.
                int sum = 0;
                int count = 0;
                int maximum = 0;
                int minimum = 400;

                for (HealthHeartRateItem item : healthHeartRateItems) {
                    if (item.getHeartRaveValue() == 0)
                        continue;

                    sum += item.getHeartRaveValue();
                    count++;

                    if (item.getHeartRaveValue() > maximum) {
                        maximum = item.getHeartRaveValue();
                    }
                    if (item.getHeartRaveValue() < minimum) {
                        minimum = item.getHeartRaveValue();
                    }
                }


                heartDailyData.setMonth(healthHeartRate.month);
                try {
                    heartDailyData.setAvg(((int) Math.floor(sum / count)));
                    heartDailyData.setMax(maximum);
                    heartDailyData.setMin(minimum);

                    heartDailyData.save();

                    DBHelper.getInstance().dbHeartData.put(heartDailyData.getDate(), heartDailyData);
                } catch (ArithmeticException e) {
                    Log.i(TAG, "problem");
                }
            }
            // Observers are notified even when the all-zero case saved nothing.
            ObServerHelper.getInstance().notifyHeartDataObservers(null);
        }

        // Blood-pressure data is ignored, which matches ANALYSIS.BLOOD being false in deviceInit.
        @Override
        public void onGetBloodPressureData(HealthBloodPressed healthBloodPressed, List<HealthBloodPressedItem> list, boolean b) {



        }


    };
    //endregion

    //endregion


    //region IDolibAbstractMethods

    @Override
    public void deviceInit() {

        // BLEManager.init runs before any other BLEManager call in this method, including the
        // callback registrations below.
        deviceType = DEVICE_TYPES.XEE5;
        BLEManager.init();


        // Capability flags for the inherited deviceAnalysis map: steps, heart, sleep, calorie and
        // sport are on; O2 and blood are off.
        deviceAnalysis.put(ANALYSIS.STEP, true);
        deviceAnalysis.put(ANALYSIS.HEART, true);
        deviceAnalysis.put(ANALYSIS.SLEEP, true);
        deviceAnalysis.put(ANALYSIS.CALORIE, true);
        deviceAnalysis.put(ANALYSIS.SPORT, true);
        deviceAnalysis.put(ANALYSIS.O2, false);
        deviceAnalysis.put(ANALYSIS.BLOOD, false);
        deviceAnalysis.put(ANALYSIS.CALORIE_NOT_PREMIUM, true);

        deviceBatteryLevel = "20";
        deviceMacAddress = "20";

        // Notification types the watch supports, kept apart from deviceNotificationStatus, which
        // holds the user's on/off switches.
        deviceNotification.put(NOTIFICATION.CALL, true);
        deviceNotification.put(NOTIFICATION.SMS, true);
        deviceNotification.put(NOTIFICATION.FACEBOOK, true);
        deviceNotification.put(NOTIFICATION.TWITTER, true);
        deviceNotification.put(NOTIFICATION.LINKEDIN, true);
        deviceNotification.put(NOTIFICATION.WHATSAPP, true);
        deviceNotification.put(NOTIFICATION.INSTAGRAM, true);
        deviceNotification.put(NOTIFICATION.GMAIL, true);

        // Sport type ids 1 to 9 mapped to localized names from the app's string resources.
        sportTypes.put(1, MainApplication.getInstance().getResources().getString(R.string.xee_5_sp_1));
        sportTypes.put(2, MainApplication.getInstance().getResources().getString(R.string.xee_5_sp_2));
        sportTypes.put(3, MainApplication.getInstance().getResources().getString(R.string.xee_5_sp_3));
        sportTypes.put(4, MainApplication.getInstance().getResources().getString(R.string.xee_5_sp_4));
        sportTypes.put(5, MainApplication.getInstance().getResources().getString(R.string.xee_5_sp_5));
        sportTypes.put(6, MainApplication.getInstance().getResources().getString(R.string.xee_5_sp_6));
        sportTypes.put(7, MainApplication.getInstance().getResources().getString(R.string.xee_5_sp_7));
        sportTypes.put(8, MainApplication.getInstance().getResources().getString(R.string.xee_5_sp_8));
        sportTypes.put(9, MainApplication.getInstance().getResources().getString(R.string.xee_5_sp_9));

        // Gives iSettingsCallBack a non-null model to promote if a LONG_SIT success arrives before
        // any deviceSaveLongSit call.
        deviceLongSitCache = new CommonLongSitModel();

        deviceName = "Xee-5";

        // Keys: 1 call, 2 sms, 3 facebook, 4 twitter, 5 linkedin, 6 whatsapp, 7 instagram, 8 gmail
        deviceNotificationStatus.put(NOTIFICATION.FACEBOOK, true);
        deviceNotificationStatus.put(NOTIFICATION.WHATSAPP, true);
        deviceNotificationStatus.put(NOTIFICATION.CALL, true);
        deviceNotificationStatus.put(NOTIFICATION.SMS, true);
        deviceNotificationStatus.put(NOTIFICATION.INSTAGRAM, true);
        deviceNotificationStatus.put(NOTIFICATION.TWITTER, true);
        deviceNotificationStatus.put(NOTIFICATION.LINKEDIN, true);
        deviceNotificationStatus.put(NOTIFICATION.GMAIL, true);

        // Starts disconnected; only onConnectSuccess sets this to true.
        isDeviceConnected = false;

        deviceIsReboot = true;

        // Long-sit settings kept in the SDK's local storage; null when none are stored.
        LongSit dl = LocalDataManager.getLongSit();

        // Type is 1, and IsNull stays true unless stored settings are copied in below.
        deviceLongSit = new CommonLongSitModel();
        deviceLongSit.Type = 1;
        deviceLongSit.IsNull = true;

        // Rebuilds the alarm list from the SDK's local storage, one CommonAlarmModel per stored
        // Alarm with the same id, time, repeat, type and on/off values.
        deviceAlarmList = new ArrayList<>();

        for (Alarm alarm_ : LocalDataManager.getAlarm()){
            CommonAlarmModel cam = new CommonAlarmModel();
            cam.Id = alarm_.getAlarmId();
            cam.Hour = alarm_.getAlarmHour();
            cam.Minute = alarm_.getAlarmMinute();
            cam.OnOff = alarm_.getOn_off();
            cam.Repeat = alarm_.getWeekRepeat();
            cam.Type = alarm_.getAlarmType();
            deviceAlarmList.add(cam);
        }


        if (dl != null ){
            deviceLongSit.IsNull = false;
            deviceLongSit.EndHour = dl.getEndHour();
            deviceLongSit.EndMinute = dl.getEndMinute();
            deviceLongSit.Interval = dl.getInterval();
            deviceLongSit.OnOff = dl.isOnOff();
            deviceLongSit.StartHour = dl.getStartHour();
            deviceLongSit.StartMinute = dl.getStartMinute();
        }


        // Replaces the default switches above with the values stored in "x1DataLw03", writing true
        // for any key not yet stored.
        notificationLoad();

        // Runs before the callbacks are registered, so DBHelper's data is loaded before any sync
        // callback looks up its caches.
        DBHelper.getInstance().loadData();

        // After these registrations, connection, control, sync and setting events reach the
        // handlers defined above.
        BLEManager.registerConnectCallBack(connectCallBack);
        BLEManager.registerDeviceControlAppCallBack(controlCallBack);
        BLEManager.registerSyncActivityCallBack(iActivityCallBack);
        BLEManager.registerSyncHealthCallBack(iHealthCallBack);
        BLEManager.registerSettingCallBack(iSettingsCallBack);

        registerBluetoothStateListener();


        // Replaces the model built above with a new one from the same source. This one also copies
        // Weeks, while IsNull and Type keep the CommonLongSitModel defaults.
        deviceLongSit = new CommonLongSitModel();
        LongSit longSit = LocalDataManager.getLongSit();
        if (longSit != null) {
            deviceLongSit.EndHour = longSit.getEndHour();
            deviceLongSit.EndMinute = longSit.getEndMinute();
            deviceLongSit.Interval = longSit.getInterval();
            deviceLongSit.OnOff = longSit.isOnOff();
            deviceLongSit.StartHour = longSit.getStartHour();
            deviceLongSit.StartMinute = longSit.getStartMinute();
            deviceLongSit.Weeks = longSit.getWeeks();
        }
    }

    /**
     * For each of the eight switches, reads the stored boolean if present. A missing key is
     * written as true and enabled, so on first run every notification type is on. After this, all
     * eight keys are in deviceNotificationStatus, which the send methods unbox.
     */
    private void notificationLoad(){
        // The same preference file and keys that setNotification writes.
        SharedPreferences prefsLw03 = MainApplication.getInstance().getSharedPreferences("x1DataLw03", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefsLw03.edit();

        if (prefsLw03.contains("call"))
            deviceNotificationStatus.put(NOTIFICATION.CALL, prefsLw03.getBoolean("call", false));
        else {
            editor.putBoolean("call", true).apply();
            deviceNotificationStatus.put(NOTIFICATION.CALL, true);
        }
        if (prefsLw03.contains("sms"))
            deviceNotificationStatus.put(NOTIFICATION.SMS, prefsLw03.getBoolean("sms", false));
        else {
            editor.putBoolean("sms", true).apply();
            deviceNotificationStatus.put(NOTIFICATION.SMS, true);
        }
        if (prefsLw03.contains("facebook"))
            deviceNotificationStatus.put(NOTIFICATION.FACEBOOK, prefsLw03.getBoolean("facebook", false));
        else {
            editor.putBoolean("facebook", true).apply();
            deviceNotificationStatus.put(NOTIFICATION.FACEBOOK, true);
        }
        if (prefsLw03.contains("instagram"))
            deviceNotificationStatus.put(NOTIFICATION.INSTAGRAM, prefsLw03.getBoolean("instagram", false));
        else {
            editor.putBoolean("instagram", true).apply();
            deviceNotificationStatus.put(NOTIFICATION.INSTAGRAM, true);
        }
        if (prefsLw03.contains("twitter"))
            deviceNotificationStatus.put(NOTIFICATION.TWITTER, prefsLw03.getBoolean("twitter", false));
        else {
            editor.putBoolean("twitter", true).apply();
            deviceNotificationStatus.put(NOTIFICATION.TWITTER, true);
        }
        if (prefsLw03.contains("whatsapp"))
            deviceNotificationStatus.put(NOTIFICATION.WHATSAPP, prefsLw03.getBoolean("whatsapp", false));
        else {
            editor.putBoolean("whatsapp", true).apply();
            deviceNotificationStatus.put(NOTIFICATION.WHATSAPP, true);
        }
        if (prefsLw03.contains("gmail"))
            deviceNotificationStatus.put(NOTIFICATION.GMAIL, prefsLw03.getBoolean("gmail", false));
        else {
            editor.putBoolean("gmail", true).apply();
            deviceNotificationStatus.put(NOTIFICATION.GMAIL, true);
        }
        if (prefsLw03.contains("linkedin"))
            deviceNotificationStatus.put(NOTIFICATION.LINKEDIN, prefsLw03.getBoolean("linkedin", false));
        else {
            editor.putBoolean("linkedin", true).apply();
            deviceNotificationStatus.put(NOTIFICATION.LINKEDIN, true);
        }

    }

    /**
     * Uses VPOperateManager only for adapter on/off events, which reach mBluetoothStateListener.
     */
    private void registerBluetoothStateListener() {
        VPOperateManager.getMangerInstance(MainApplication.getInstance()).registerBluetoothStateListener(mBluetoothStateListener);
    }

    /**
     * Requires an enabled adapter and a non-null Address. Starts a low-latency scan filtered to
     * that exact MAC, with results batched every 1000 ms. On the first match it calls
     * deviceConnect and stops the scan. Name is passed through to deviceConnect, which calls
     * toString on it.
     */
    @Override
    public void deviceSearchConnect(final Object Address, final Object Name) {

        if (BluetoothAdapter.getDefaultAdapter().isEnabled()){

            Log.i(TAG, "BLUETOOTH ADAPTER OPEN");

            if (Address == null) {
                Log.i(TAG, "DEVICE NOT EXIST SEARCH NOT START");
                return;
            }
            else {
                Log.i(TAG, "DEVICE EXIST SEARCH START");
            }

            // The previous scan is stopped first, so repeated calls from the schedule and the
            // state listener do not leave an older callback running.
            if (scanner != null) {
                scanner.stopScan(scanCallback);
            }
            // A new scanner and callback are made on every call, and the callback keeps this
            // call's Address and Name.
            scanner = BluetoothLeScannerCompat.getScanner();
            scanCallback = new ScanCallback() {
                @Override
                public void onScanResult( int callbackType, final ScanResult result) {
                    super.onScanResult(callbackType, result);


                    Log.i(TAG, "onScanResult Found MAC -->" + result.getDevice().getAddress()  + " Xee-5 Mac -->" + Address.toString());

                    // Plain string equality on the address, so the stored MAC must match the
                    // scanner's format, including letter case.
                    if (result.getDevice().getAddress().equals(Address.toString())){
                        // Checks the adapter again, since it may have turned off between the scan
                        // starting and this result arriving.
                        if (BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                            deviceConnect(Address, Name);
                            scanner.stopScan(scanCallback);
                        }
                    }
                }

                @Override
                public void onBatchScanResults(final List<ScanResult> results) {
                    super.onBatchScanResults(results);
                    // Each matching entry in the batch calls deviceConnect and stopScan, so a
                    // batch with two matches calls them twice.
                    for (final ScanResult result : results){
                        Log.i(TAG, "onBatchScanResults Found MAC -->" + result.getDevice().getAddress()  + " Xee-5 Mac -->" + Address.toString());

                        if (result.getDevice().getAddress().equals(Address.toString())){
                            if (BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                                deviceConnect(Address, Name);
                                scanner.stopScan(scanCallback);
                            }
                        }
                    }
                }

                // A failed scan is not retried here. If the device is still disconnected, the next
                // SYNC_CONNECTION tick calls deviceSearchConnect again.
                @Override
                public void onScanFailed(int errorCode) {
                    super.onScanFailed(errorCode);
                }
            };

            // setReportDelay(1000) asks for results in one-second batches, and hardware batching
            // is turned off.
            ScanSettings settings = new ScanSettings.Builder()
                    .setLegacy(false)
                    .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                    .setUseHardwareBatchingIfSupported(false)
                    .setReportDelay(1000)
                    .build();
            List<ScanFilter> filters = new ArrayList<>();

            // The filter limits results to the wanted address, and the callbacks still compare
            // addresses.
            filters.add(new ScanFilter.Builder().setDeviceAddress(Address.toString()).build());


            scanner.startScan(filters, settings, scanCallback);
        }
        else {
            Log.i(TAG, "BLUETOOTH ADAPTER CLOSE");
        }



    }

    /**
     * Schedules one task every SCHEDULE_TIMES.MAIN_SYNC_TIME seconds, with the first run at once.
     * A single-thread executor runs the ticks one after another, so the counters are only touched
     * from that thread.
     */
    @Override
    public void scheduleInit() {

        scheduledExecutorService.scheduleAtFixedRate(() -> {

            // Every counter advances by the tick period and is reset only when it reaches its own
            // target.
            counterSyncHealth += SCHEDULE_TIMES.MAIN_SYNC_TIME;
            counterSyncActivity += SCHEDULE_TIMES.MAIN_SYNC_TIME;
            counterSyncMessages += SCHEDULE_TIMES.MAIN_SYNC_TIME;
            counterSyncConnection += SCHEDULE_TIMES.MAIN_SYNC_TIME;
            counterSyncServiceConnection += SCHEDULE_TIMES.MAIN_SYNC_TIME;

            // When the app's mStatusActivity flag is true, a health sync runs each time the
            // interval elapses. When it is false, a sync runs only every BACKGROUND_RUN_COUNT
            // intervals, that is every 25 × SYNC_HEALTH_DATA_TIME seconds.
            if (counterSyncHealth == SCHEDULE_TIMES.SYNC_HEALTH_DATA_TIME) {
                counterSyncHealth = 0;

                Log.i(TAG, "NORMAL_HEALTH");

                if (!MainApplication.getInstance().mStatusActivity) {
                    healthCounter++;
                }

                if (MainApplication.getInstance().mStatusActivity) {
                    if (BLEManager.isConnected()){
                        BLEManager.startSyncHealthData();
                    }
                } else {
                    // In the background, sync only every BACKGROUND_RUN_COUNT cycles
                    if (healthCounter == BACKGROUND_RUN_COUNT) {
                        healthCounter = 0;
                        if (BLEManager.isConnected())
                            BLEManager.startSyncHealthData();
                    }
                }
            }

            // Activity sync follows the same rule. In the foreground it also calls getOldActivity,
            // which rereads stored records from the SDK for the previous and current month.
            if (counterSyncActivity == SCHEDULE_TIMES.SYNC_SPORT_DATA_TIME) {
                counterSyncActivity = 0;

                Log.i(TAG, "ACTIVITY_DATA");

                if (!MainApplication.getInstance().mStatusActivity) {
                    activityCounter++;
                }

                if (MainApplication.getInstance().mStatusActivity) {
                    if (BLEManager.isConnected()){
                        BLEManager.startSyncActivityData();
                        getOldActivity();
                    }
                } else {
                    if (activityCounter == BACKGROUND_RUN_COUNT) {
                        activityCounter = 0;
                        if (BLEManager.isConnected())
                            BLEManager.startSyncActivityData();
                    }
                }
            }

            // Retries the connection while isDeviceConnected is false, using the last address
            // given to deviceConnect. Before any deviceConnect call, mDeviceMac is null and
            // deviceSearchConnect returns without scanning.
            if (counterSyncConnection == SCHEDULE_TIMES.SYNC_CONNECTION) {
                counterSyncConnection = 0;

                if (!isDeviceConnected){
                    Log.i(TAG, "DEVICE_STILL_NOT_CONNECTED");
                    deviceSearchConnect(mDeviceMac, mDeviceName);
                }
            }

            // If the user has granted notification access but AppNotificationManager is not among
            // the running services, the component is disabled and re-enabled. On API 24 and above
            // it is also started and a rebind is requested.
            if (counterSyncServiceConnection == SCHEDULE_TIMES.SYNC_SERVICE_CONNECTION){
                counterSyncServiceConnection = 0;
                Log.i(TAG, "SYNC_SERVICE_CONNECTION");

                if (isNotificationServiceEnabled()){

                    if (!isServiceRunning(AppNotificationManager.class)){


                        toggleNotificationListenerService();

                        // NotificationListenerService.requestRebind exists only from API 24 (N).
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            MainApplication.getInstance().startService(new Intent(MainApplication.getInstance(), AppNotificationManager.class));

                            try {
                                // Any exception from requestRebind is swallowed, so one failed
                                // attempt does not stop the scheduled task.
                                NotificationListenerService.requestRebind(new ComponentName(MainApplication.getInstance(), AppNotificationManager.class));
                            }
                            catch (Exception ignored){}
                            Log.d(TAG, "requestRebind");
                        }
                    }
                }

            }


        }, 0, SCHEDULE_TIMES.MAIN_SYNC_TIME, TimeUnit.SECONDS);

    }

    /**
     * Walks month by month from one month before now until the date passes now. It reads the SDK's
     * stored activities for each month and feeds them to processActivity. Run at any time, this
     * covers last month and the current month: two passes, since the second step lands on or
     * before now and the third lands after it.
     */
    private void getOldActivity(){


        Date currentDate = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(currentDate);
        calendar.add(Calendar.MONTH, -1);

        while (!calendar.getTime().after(currentDate)){

            int month =  (calendar.get(Calendar.MONTH) + 1);
            int year =  (calendar.get(Calendar.YEAR));


            Log.i("XDENEME" , "AY-->" + month   + " GÜN-->" + (calendar.get(Calendar.DAY_OF_MONTH) ));

            // Reads from the SDK's local store, not from the watch, so it finds only records that
            // an earlier activity sync has saved.
            List<HealthActivity> activityList = LocalDataManager.getHealthActivityByMonth(year, month);

            for (HealthActivity healthActivity : activityList){
                processActivity(healthActivity);
            }

            calendar.add(Calendar.MONTH, 1);

        }

    }

    /**
     * Turns one HealthActivity into an ActivityData record keyed by its begin time, saves it, and
     * caches it once. Null input is ignored.
     */
    private void processActivity(HealthActivity healthActivity){

        if (healthActivity == null)
            return;

        String month_, day_, hour_, min_,sec_,formattedEndDate,formattedBeginDate,formattedDateOnly;

        month_ = (healthActivity.getMonth() < 10) ? "0" + String.valueOf(healthActivity.getMonth()) : String.valueOf(healthActivity.getMonth());
        day_ = (healthActivity.getDay() < 10) ? "0" + String.valueOf(healthActivity.getDay()) : String.valueOf(healthActivity.getDay());
        hour_ = (healthActivity.getHour() < 10) ? "0" + String.valueOf(healthActivity.getHour()) : String.valueOf(healthActivity.getHour());
        min_ = (healthActivity.getMinute() < 10) ? "0" + String.valueOf(healthActivity.getMinute()) : String.valueOf(healthActivity.getMinute());
        sec_ = (healthActivity.getSecond() < 10) ? "0" + String.valueOf(healthActivity.getSecond()) : String.valueOf(healthActivity.getSecond());

        // Zero-padded begin time. Hour 9, minute 5 and second 7 give "09:05:07", and the date part
        // alone is used as the day key.
        formattedBeginDate = healthActivity.getYear() + "-" + month_ + "-" + day_ + " " + hour_ + ":" + min_ + ":" + sec_;
        formattedDateOnly = healthActivity.getYear() + "-" + month_ + "-" + day_;

        // The parsed begin time plus durations seconds gives the end time. A begin at 09:05:00
        // with 600 seconds ends at 09:15:00, which is formatted with seconds.
        DateFormat readFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);

        Date date = null;
        try {
            date = readFormat.parse(formattedBeginDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // End time is the begin time plus the activity duration in seconds
        cal.add(Calendar.SECOND, (healthActivity.durations));

        Date endDate = cal.getTime();

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        formattedEndDate = formatter.format(endDate);

        // The begin-time string is the duplicate key. Records seen before, whether from a new sync
        // or from getOldActivity rereading the same months, return here without being saved again.
        ActivityData activityData = DBHelper.getInstance().dbActivityData.get(formattedBeginDate);

        if (activityData != null)
            return;

        activityData = new ActivityData();

        activityData.setTotalDis(healthActivity.getDistance());
        activityData.setTotalCal(healthActivity.calories);

        activityData.setTotalTime(healthActivity.durations);
        activityData.setBeginTime(formattedBeginDate);
        activityData.setTotalStep(healthActivity.step);
        activityData.setEndTime(formattedEndDate);
        activityData.setType(healthActivity.getType());
        activityData.setDate(formattedDateOnly);

        activityData.save();

        // Cached under the same key checked above, so the next occurrence of this activity is
        // skipped.
        DBHelper.getInstance().dbActivityData.put(formattedBeginDate, activityData);

        // Sport observers are notified only when the activity's date equals today's date in the
        // default time zone.
        SimpleDateFormat formatter_ = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String currentDate = formatter_.format(new Date());

        if (formattedDateOnly.equals(currentDate))
            ObServerHelper.getInstance().notifySportDataObservers(null);

    }

    /**
     * Stops the tick task and any running scan. The executor is final and cannot be restarted, so
     * calling scheduleInit after this throws RejectedExecutionException.
     */
    @Override
    public void scheduleStop() {

        scheduledExecutorService.shutdownNow();
        scheduledExecutorService.shutdown();
        if (scanner != null)
            scanner.stopScan(scanCallback);
    }

    /**
     * Copies the common model into the SDK's LongSit and sends it. deviceLongSit itself changes
     * only when iSettingsCallBack reports success for LONG_SIT.
     */
    @Override
    public void deviceSaveLongSit(CommonLongSitModel commonLongSitModel) {

        LongSit longSit = new LongSit();

        longSit.setEndHour(commonLongSitModel.EndHour);
        longSit.setEndMinute(commonLongSitModel.EndMinute);
        longSit.setInterval(commonLongSitModel.Interval);
        longSit.setOnOff(commonLongSitModel.OnOff);
        longSit.setStartHour(commonLongSitModel.StartHour);
        longSit.setStartMinute(commonLongSitModel.StartMinute);
        longSit.setWeeks(commonLongSitModel.Weeks);

        BLEManager.setLongSit(longSit);



        // Kept so the success callback can promote exactly the model that was sent.
        deviceLongSitCache = commonLongSitModel;

    }

    /**
     * Converts each common alarm to an SDK Alarm and sends the whole list in one setAlarm call.
     * deviceAlarmList takes the new list at once, without waiting for the setting callback.
     */
    @Override
    public void deviceSaveAlarm(List<CommonAlarmModel> commonAlarmModel) {

        List<Alarm> list = new ArrayList<>();

        for (CommonAlarmModel alarmModel : commonAlarmModel){
            Alarm alarm = new Alarm();
            alarm.setAlarmHour(alarmModel.Hour);
            alarm.setAlarmMinute(alarmModel.Minute);
            alarm.setAlarmType(alarmModel.Type);
            alarm.setWeekRepeat(alarmModel.Repeat);
            alarm.setAlarmId(alarmModel.Id);
            alarm.setOn_off(alarmModel.OnOff);
            list.add(alarm);
        }

        BLEManager.setAlarm(list);


        deviceAlarmList = commonAlarmModel;
    }

    @Override
    public void deviceOnOffAlarm(int alarmType, boolean isOnOff) {

    }

    /**
     * Sends the given list through the same setAlarm call as deviceSaveAlarm, so the list passed
     * here is what the watch receives and what deviceAlarmList holds afterward.
     */
    @Override
    public void deviceDeleteAlarm(List<CommonAlarmModel> commonAlarmModel) {

        List<Alarm> list = new ArrayList<>();

        for (CommonAlarmModel alarmModel : commonAlarmModel){
            Alarm alarm = new Alarm();
            alarm.setAlarmHour(alarmModel.Hour);
            alarm.setAlarmMinute(alarmModel.Minute);
            alarm.setAlarmType(alarmModel.Type);
            alarm.setWeekRepeat(alarmModel.Repeat);
            alarm.setAlarmId(alarmModel.Id);
            alarm.setOn_off(alarmModel.OnOff);
            list.add(alarm);
        }

        BLEManager.setAlarm(list);

        deviceAlarmList = commonAlarmModel;

    }

    /**
     * The schedule is stopped before disconnecting, so its SYNC_CONNECTION tick does not start a
     * new search once isDeviceConnected goes false.
     */
    @Override
    public void deviceDisconnect() {

        scheduleStop();
        BLEManager.disConnect();

    }

    @Override
    public void deviceJustDisconnect() {

    }

    @Override
    public void deviceReboot() {

        BLEManager.reBoot();
    }

    /**
     * Sends time, units, user info and quick sport modes in order; setNotifications only logs.
     */
    @Override
    public void deviceFirstConnect() {

        setTime();
        setDeviceUnits();
        setNotifications();
        setTrainings();
        setUserInfo();
    }

    /**
     * Builds a SystemTime from the phone clock. The month is Calendar.MONTH + 1 because Calendar
     * months start at 0, and week is the week of the year.
     */
    private void setTime(){

        Calendar calendar = Calendar.getInstance();

        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH)+1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int min = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        int week = calendar.get(Calendar.WEEK_OF_YEAR);



        SystemTime systemTime = new SystemTime();
        systemTime.day = day;
        systemTime.hour = hour;
        systemTime.minute = min;
        systemTime.monuth = month;
        systemTime.year = year;
        systemTime.second = second;
        systemTime.week = week;

        // The explicit time is sent only while connected; the no-argument setTime below is called
        // in every case.
        if (BLEManager.isConnected()){
            BLEManager.setTime(systemTime);
        }

        BLEManager.setTime();

        Log.i(TAG, "SetTime Trying");
    }

    /**
     * timeMode is fixed at 1. The language code is 24 when the phone's default language is "tr"
     * and 2 otherwise.
     */
    private void setDeviceUnits(){

        Units units_ = new Units();
        units_.timeMode = 1;

        // Device language code
        if (Locale.getDefault().getLanguage().equals("tr"))
            units_.language = 24;
        else {
            units_.language = 2;
        }

        BLEManager.setUnit(units_);
        Log.i(TAG, "SetDeviceUnit Trying");

    }

    /**
     * Turns on nine quick sport modes and sends them only while connected.
     */
    private void setTrainings(){

        QuickSportMode qsm = new QuickSportMode();
        qsm.sport_type0_walk = true;
        qsm.sport_type0_run = true;
        qsm.sport_type0_by_bike = true;
        qsm.sport_type0_on_foot = true;
        qsm.sport_type0_mountain_climbing = true;
        qsm.sport_type1_fitness = true;
        qsm.sport_type1_spinning = true;
        qsm.sport_type1_treadmill = true;
        qsm.sport_type2_yoga = true;

        if (BLEManager.isConnected())
            BLEManager.setQuickSportMode(qsm);

        Log.i(TAG, "SetTrainings Trying");

    }

    /**
     * Sends nothing to the watch; per-type filtering is done in the send methods using
     * deviceNotificationStatus.
     */
    private void setNotifications(){

        Log.i(TAG, "SetNotifications Setted");

    }

    /**
     * Type maps to a status key and a message type as follows: 1 maps to key 3 and type 6, 2 to
     * key 6 and type 8, 3 to key 7 and type 10, 4 to key 4 and type 7, 5 to key 5 and type 11, and
     * 7 to key 8 and type 20. Type 6 and unknown types send nothing.
     */
    @Override
    public void sendSocialNotification(int Type, String Name, String Content) {

        // Nothing is sent while disconnected. Each known type returns early when its switch is
        // off. notificationLoad puts all eight keys, so the unboxing get does not meet a missing
        // value once deviceInit has run.
        if (isDeviceConnected){
            NewMessageInfo nmi = new NewMessageInfo();

            if (Type == INTERCEPTED_NOTIFICATION_CODE.FACEBOOK_CODE){
                if (!deviceNotificationStatus.get(NOTIFICATION.FACEBOOK))
                    return;

                nmi.type = 6;
                nmi.name = Name;
                nmi.content = Content;
                BLEManager.setNewMessageDetailInfo(nmi);
            }
            else if (Type == INTERCEPTED_NOTIFICATION_CODE.WHATSAPP_CODE){
                if (!deviceNotificationStatus.get(NOTIFICATION.WHATSAPP))
                    return;

                nmi.type = 8;
                nmi.name = Name;
                nmi.content = Content;
                BLEManager.setNewMessageDetailInfo(nmi);
            }
            else if (Type == INTERCEPTED_NOTIFICATION_CODE.INSTAGRAM_CODE){

                if (!deviceNotificationStatus.get(NOTIFICATION.INSTAGRAM))
                    return;

                nmi.type = 10;
                nmi.name = Name;
                nmi.content = Content;
                BLEManager.setNewMessageDetailInfo(nmi);
            }
            else if (Type == INTERCEPTED_NOTIFICATION_CODE.TWITTER_CODE){


                // Type 4 (Twitter) is gated by its own status key 4.
                if (!deviceNotificationStatus.get(NOTIFICATION.TWITTER))
                    return;

                nmi.type = 7;
                nmi.name = Name;
                nmi.content = Content;
                BLEManager.setNewMessageDetailInfo(nmi);
            }
            else if (Type == INTERCEPTED_NOTIFICATION_CODE.LINKED_IN_CODE){

                if (!deviceNotificationStatus.get(NOTIFICATION.LINKEDIN))
                    return;

                nmi.type = 11;
                nmi.name = Name;
                nmi.content = Content;
                BLEManager.setNewMessageDetailInfo(nmi);
            }
            else if (Type == INTERCEPTED_NOTIFICATION_CODE.GMAIL_PACK_CODE){
                if (!deviceNotificationStatus.get(NOTIFICATION.GMAIL))
                    return;

                nmi.type = 20;
                nmi.name = Name;
                nmi.content = Content;
                BLEManager.setNewMessageDetailInfo(nmi);
            }
        }



    }

    /**
     * Sends an SMS as message type 1, only while connected and only when the SMS switch is on.
     */
    @Override
    public void sendSMSNotification(String Name, String Content) {

        if (isDeviceConnected){
            NewMessageInfo nmi = new NewMessageInfo();

            if (!deviceNotificationStatus.get(NOTIFICATION.SMS))
                return;


            nmi.type = 1;
            nmi.name = Name;
            nmi.content = Content;
            BLEManager.setNewMessageDetailInfo(nmi);
        }


    }


    /**
     * Sends the caller's name with one trailing space, only while connected and only when the call
     * switch is on.
     */
    @Override
    public void sendInComingCallNotification(String Name) {

        if (isDeviceConnected){
            IncomingCallInfo ici = new IncomingCallInfo();

            if (!deviceNotificationStatus.get(NOTIFICATION.CALL))
                return;

            ici.name = Name + " ";
            BLEManager.setIncomingCallInfo(ici);
        }


    }

    /**
     * Tells the watch the incoming call has ended; it is not gated by the call switch.
     */
    @Override
    public void sendStopCallNotification() {

        if (isDeviceConnected)
            BLEManager.setStopInComingCall();
    }

    /**
     * Records the address and name before connecting, so onConnectSuccess persists this device and
     * the reconnection tick searches for it. Both arguments must be non-null, because toString is
     * called on them.
     */
    @Override
    public void deviceConnect(Object Address, Object Name) {

        mDeviceMac = Address.toString();
        mDeviceName = Name.toString();

        // This local BLEDevice hides the boolean field of the same name.
        BLEDevice mDevice = new BLEDevice();
        mDevice.mDeviceAddress = Address.toString();
        mDevice.mDeviceName = Name.toString();

        BLEManager.connect(mDevice);
    }

    /**
     * Updates the in-memory switch and persists it under the matching "x1DataLw03" key. A Type
     * outside the eight known ones changes only the map. The method always returns null.
     */
    @Override
    public String setNotification(int Type , boolean Value) {

        deviceNotificationStatus.put(Type ,Value);

        SharedPreferences prefs = MainApplication.getInstance().getSharedPreferences("x1DataLw03", Context.MODE_PRIVATE);

        SharedPreferences.Editor ed = prefs.edit();

        if (Type == NOTIFICATION.CALL)
            ed.putBoolean("call",Value).apply();
        else if (Type == NOTIFICATION.SMS)
            ed.putBoolean("sms",Value).apply();
        else if (Type == NOTIFICATION.FACEBOOK)
            ed.putBoolean("facebook",Value).apply();
        else if (Type == NOTIFICATION.TWITTER)
            ed.putBoolean("twitter",Value).apply();
        else if (Type == NOTIFICATION.WHATSAPP)
            ed.putBoolean("whatsapp",Value).apply();
        else if (Type == NOTIFICATION.INSTAGRAM)
            ed.putBoolean("instagram",Value).apply();
        else if (Type == NOTIFICATION.LINKEDIN)
            ed.putBoolean("linkedin",Value).apply();
        else if (Type == NOTIFICATION.GMAIL)
            ed.putBoolean("gmail",Value).apply();

        return null;
    }

    /**
     * Reads the stored profile from "x1Data" and sends gender, birth date, height and weight, only
     * while connected. The weight string is parsed as a double and truncated, so "72.8" becomes
     * 72. The birth date must have the form year-month-day, split on "-". Gender is 0 for "MAN"
     * and 1 for any other value.
     */
    @Override
    public void setUserInfo() {

        SharedPreferences prefs = MainApplication.getInstance().getSharedPreferences("x1Data", Context.MODE_PRIVATE);

        int age = prefs.getInt("age", PREF_FILES.NOT_EXIST_INT);
        String weight = prefs.getString("weight", PREF_FILES.NOT_EXIST_STRING);
        String birthdate = prefs.getString("birth_date", PREF_FILES.NOT_EXIST_STRING);
        int height = prefs.getInt("height", PREF_FILES.NOT_EXIST_INT);
        String sex = prefs.getString("sex", PREF_FILES.NOT_EXIST_STRING);
        int stepTarget = prefs.getInt("step_target", PREF_FILES.NOT_EXIST_INT);
        int sleepTarget = prefs.getInt("sleep_target", PREF_FILES.NOT_EXIST_INT);

        int intWeight = (int)Double.valueOf(weight).doubleValue();

        UserInfo userInfo = new UserInfo();

        if(sex.equals("MAN"))
            userInfo.gender = 0;
        else
            userInfo.gender = 1;


        String[] birtDateList = birthdate.split("-");
        userInfo.year = Integer.parseInt(birtDateList[0]);
        userInfo.month = Integer.parseInt(birtDateList[1]);
        userInfo.day = Integer.parseInt(birtDateList[2]);
        userInfo.height = height;
        userInfo.weight = intWeight;

        if(BLEManager.isConnected())
            BLEManager.setUserInfo(userInfo);

        Log.i(TAG, "SetUserInfo Trying");
    }


    /**
     * Binding on first connect, custom functions, searchDevice and weather are not handled for
     * this device; these methods do nothing.
     */
    @Override
    public void deviceFirstConnectWithBind(Object Address, Object Name) {

    }

    @Override
    public void deviceCustomFunctions() {

    }

    public void searchDevice() {

    }

    @Override
    public void sendWeather(CurrentWeather weather) {

    }

    /**
     * Compares the class name with each entry of ActivityManager's running services and returns
     * false when the manager is unavailable.
     */
    private boolean isServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) MainApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null) {
            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                if (serviceClass.getName().equals(service.service.getClassName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Splits the enabled-listeners setting on ":" and returns true if any component belongs to
     * this app's package. Unparsable entries are skipped, and an empty or missing setting gives
     * false.
     */
    private boolean isNotificationServiceEnabled(){

        String pkgName = MainApplication.getInstance().getPackageName();

        final String flat = Settings.Secure.getString(MainApplication.getInstance().getContentResolver(),
                ENABLED_NOTIFICATION_LISTENERS);
        if (!TextUtils.isEmpty(flat)) {
            final String[] names = flat.split(":");
            for (int i = 0; i < names.length; i++) {
                final ComponentName cn = ComponentName.unflattenFromString(names[i]);
                if (cn != null) {
                    if (TextUtils.equals(pkgName, cn.getPackageName())) {
                        return true;
                    }
                }
            }

        }
        return false;

    }

    /**
     * Disabling and then re-enabling the listener component, with DONT_KILL_APP, makes the system
     * drop and re-establish its binding. The order matters: the component ends up enabled only
     * because the enable comes last.
     */
    private void toggleNotificationListenerService() {
        PackageManager pm = MainApplication.getInstance().getPackageManager();
        pm.setComponentEnabledSetting(new ComponentName(MainApplication.getInstance(), AppNotificationManager.class),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);

        pm.setComponentEnabledSetting(new ComponentName(MainApplication.getInstance(), AppNotificationManager.class),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }

    //endregion



}
