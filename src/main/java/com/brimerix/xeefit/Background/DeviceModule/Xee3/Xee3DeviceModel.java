/*
 * Connects a single watch over FastBle and ties it to the app's shared state and storage.
 * deviceConnect makes this model the codec's callback target and opens the GATT link; when
 * notifications turn on, the watch is saved to x1Data as the one to reconnect to, and time, user
 * info and a sync request go out. Each notified frame goes to BleAnalyzeDataBiz, whose callbacks
 * write steps, heart rate and sleep into DBHelper's maps and database rows and then notify
 * ObServerHelper observers. Settings are mirrored in the S20 preference file so deviceInit can
 * rebuild switches, alarms and the long-sit rule. A single-thread scheduler syncs or reconnects
 * once a minute until scheduleStop, which also ends the EventBus subscription that carries
 * outgoing frames.
 */
package com.brimerix.xeefit.Background.DeviceModule.Xee3;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.telecom.TelecomManager;
import android.util.Log;
import android.view.KeyEvent;

import androidx.core.app.ActivityCompat;

import com.brimerix.xeefit.Background.DeviceModule.Events.CommonEventModel;
import com.brimerix.xeefit.Background.DeviceModule.Models.CommonAlarmModel;
import com.brimerix.xeefit.Background.DeviceModule.Models.CommonLongSitModel;
import com.brimerix.xeefit.Background.DeviceModule.Models.DeviceModel;
import com.brimerix.xeefit.Background.DeviceModule.Xee3.Library.Biz.BleAnalyzeDataBiz;
import com.brimerix.xeefit.Background.DeviceModule.Xee3.Library.Biz.BleOrderBiz;
import com.brimerix.xeefit.Background.DeviceModule.Xee3.Library.Biz.OnBleAnalyzeDataBizCallBack;
import com.brimerix.xeefit.Background.DeviceModule.Xee3.Library.Conts.MessageType;
import com.brimerix.xeefit.Background.DeviceModule.Xee3.Library.Model.Event.BleEvent;
import com.brimerix.xeefit.Background.DeviceModule.Xee3.Library.Model.WeatherModel;
import com.brimerix.xeefit.Background.DeviceModule.Xee3.Models.CommonHistoryStepModel;
import com.brimerix.xeefit.Consts.ANALYSIS;
import com.brimerix.xeefit.Consts.COMMON_EVENT_TYPES;
import com.brimerix.xeefit.Consts.DEVICE_TYPES;
import com.brimerix.xeefit.Consts.NOTIFICATION;
import com.brimerix.xeefit.Consts.PREF_FILES;
import com.brimerix.xeefit.Consts.PREF_FILES_S20;
import com.brimerix.xeefit.Consts.S20_MUSIC_CONTROL;
import com.brimerix.xeefit.Consts.WEATHER_TYPES;
import com.brimerix.xeefit.DbModel.HeartDataDaily;
import com.brimerix.xeefit.DbModel.SleepDataDaily;
import com.brimerix.xeefit.DbModel.StepDataDaily;
import com.brimerix.xeefit.Helper.DBHelper;
import com.brimerix.xeefit.Helper.ObServerHelper;
import com.brimerix.xeefit.MainApplication;
import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.kwabenaberko.openweathermaplib.model.currentweather.CurrentWeather;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Device model for the watch with deviceType 4, driven over FastBle with the in-tree Xee-3 codec.
 * BleOrderBiz posts each command frame as a BleEvent, which this model writes to the watch; every
 * frame the watch notifies goes to BleAnalyzeDataBiz, which calls back into this model.
 */
public class Xee3DeviceModel extends DeviceModel implements OnBleAnalyzeDataBizCallBack {

    private static final String TAG = "XEE3";
    /**
     * x1DataS20 switch keys by NOTIFICATION id; S20 has no linkedin key. The same ids are the
     * message positions sent to the watch.
     */
    private static final String[] NOTIFICATION_KEYS = {null, PREF_FILES_S20.CALL, PREF_FILES_S20.SMS, PREF_FILES_S20.FACEBOOK,
            PREF_FILES_S20.TWITTER, null, PREF_FILES_S20.WHATSAPP, PREF_FILES_S20.INSTAGRAM, PREF_FILES_S20.GMAIL};
    /**
     * sendSocialNotification types (1 facebook, 2 whatsapp, 3 instagram, 4 twitter, 5 linkedin, 7
     * gmail) to NOTIFICATION ids.
     */
    private static final int[] SOCIAL_NOTIFICATIONS = {0, NOTIFICATION.FACEBOOK, NOTIFICATION.WHATSAPP, NOTIFICATION.INSTAGRAM,
            NOTIFICATION.TWITTER, NOTIFICATION.LINKEDIN, 0, NOTIFICATION.GMAIL};
    /**
     * A weather group's place here is the watch's weather code.
     */
    private static final List<String> WEATHER_CODES = Arrays.asList(WEATHER_TYPES.THUNDERSTORM, WEATHER_TYPES.DRIZZLE,
            WEATHER_TYPES.RAIN, WEATHER_TYPES.SNOW, WEATHER_TYPES.MIST, WEATHER_TYPES.DUST, WEATHER_TYPES.CLOUDS, WEATHER_TYPES.CLEAR);
    /**
     * Single thread, so ticks never overlap and counterSync is only touched by that thread. After
     * shutdown in scheduleStop, another scheduleInit call on the same model throws
     * RejectedExecutionException.
     */
    private final ScheduledExecutorService scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
    /**
     * Seconds counted toward the next minute tick. The first tick runs at once and makes it 5, so
     * the twelfth tick, 55 seconds after scheduleInit, reaches 60 and starts the first sync or
     * reconnect.
     */
    private int counterSync = 0;
    /**
     * Set by deviceConnect, and saved to x1Data with mAddress in onNotifySuccess so scheduleInit
     * can reconnect to the same watch.
     */
    private String mName = null;
    private String mAddress = null;
    /**
     * Non-null only from onConnectSuccess until a disconnect; volatile so a value set or cleared
     * in a GATT callback is seen by callers on other threads.
     */
    private volatile BleDevice mBleDevice;
    /**
     * Hourly records by "yyyy-MM-dd H"; a day's steps and heart rate are rebuilt from its hours.
     */
    private final Map<String, CommonHistoryStepModel> stepHistory = new ConcurrentHashMap<>();
    /**
     * Same keys as stepHistory, but only hours with a positive reading are stored, so hours
     * without a measurement do not pull the day's average or minimum down. Entries are kept for
     * the model's whole life.
     */
    private final Map<String, Integer> heartHistory = new ConcurrentHashMap<>();
    /**
     * Kept in a field so the delayed task in findPhone stops the same instance it started.
     */
    Ringtone ringtoneSound;
    Boolean isPlaying = false;

    @Override
    public void deviceInit() {
        // Inherited fields the app reads to learn this watch's type and which analyses it offers;
        // step, heart, sleep and calories are produced by the codec callbacks below.
        deviceType = DEVICE_TYPES.XEE3;
        deviceName = "Xee-3";
        deviceAnalysis.put(ANALYSIS.STEP, true);
        deviceAnalysis.put(ANALYSIS.HEART, true);
        deviceAnalysis.put(ANALYSIS.SLEEP, true);
        deviceAnalysis.put(ANALYSIS.CALORIE, true);
        deviceAnalysis.put(ANALYSIS.SPORT, false);
        deviceAnalysis.put(ANALYSIS.O2, false);
        deviceAnalysis.put(ANALYSIS.BLOOD, false);
        // A switch never set counts as on, as the other models write it on first run.
        SharedPreferences prefs = MainApplication.getInstance().getSharedPreferences(PREF_FILES_S20.PREF_FILE, Context.MODE_PRIVATE);
        // Ids 1 to 8 match the indexes of NOTIFICATION_KEYS. Id 5 has a null key, so it is marked
        // unsupported and its status is false no matter what is stored.
        for (int id = 1; id <= 8; id++) {
            deviceNotification.put(id, NOTIFICATION_KEYS[id] != null);
            deviceNotificationStatus.put(id, NOTIFICATION_KEYS[id] != null && prefs.getBoolean(NOTIFICATION_KEYS[id], true));
        }
        // The alarm frame has no on/off flag, so stored alarms are on.
        deviceAlarmList = new ArrayList<>();
        // Reads back the per-index keys deviceSaveAlarm writes (AR_ID + i and so on) for as many
        // alarms as AR_SIZE says it last saved.
        for (int i = 0; i < prefs.getInt(PREF_FILES_S20.AR_SIZE, PREF_FILES_S20.NOT_EXIST_INT); i++) {
            CommonAlarmModel alarm = new CommonAlarmModel();
            alarm.Id = prefs.getInt(PREF_FILES_S20.AR_ID + i, PREF_FILES_S20.NOT_EXIST_INT);
            alarm.Hour = prefs.getInt(PREF_FILES_S20.AR_HOUR + i, PREF_FILES_S20.NOT_EXIST_INT);
            alarm.Minute = prefs.getInt(PREF_FILES_S20.AR_MINUTE + i, PREF_FILES_S20.NOT_EXIST_INT);
            int repeat = prefs.getInt(PREF_FILES_S20.AR_REPEAT + i, PREF_FILES_S20.NOT_EXIST_INT);
            for (int day = 0; day < 7; day++) {
                // Bit day of the saved mask: a stored 33 (binary 100001) sets Repeat[0] and
                // Repeat[5], Monday and Saturday by deviceSaveAlarm's layout.
                alarm.Repeat[day] = (repeat >> day & 1) == 1;
            }
            alarm.OnOff = true;
            deviceAlarmList.add(alarm);
        }
        // Rebuilt from the keys deviceSaveLongSit writes; a key never set yields the NOT_EXIST
        // default.
        deviceLongSit = new CommonLongSitModel();
        deviceLongSit.OnOff = prefs.getBoolean(PREF_FILES_S20.SD_CONTROL, PREF_FILES_S20.NOT_EXIST_BOOLEAN);
        deviceLongSit.Interval = prefs.getInt(PREF_FILES_S20.SD_INTERVAL, PREF_FILES_S20.NOT_EXIST_INT);
        deviceLongSit.StartHour = prefs.getInt(PREF_FILES_S20.SD_START_HOUR, PREF_FILES_S20.NOT_EXIST_INT);
        deviceLongSit.StartMinute = prefs.getInt(PREF_FILES_S20.SD_START_MIN, PREF_FILES_S20.NOT_EXIST_INT);
        deviceLongSit.EndHour = prefs.getInt(PREF_FILES_S20.SD_END_HOUR, PREF_FILES_S20.NOT_EXIST_INT);
        deviceLongSit.EndMinute = prefs.getInt(PREF_FILES_S20.SD_END_MIN, PREF_FILES_S20.NOT_EXIST_INT);
        // Starts disconnected; only onNotifySuccess sets this to true.
        isDeviceConnected = false;
        // Runs before any codec callback, since those read and update DBHelper's dbStepData,
        // dbHeartData and dbSleepData maps.
        DBHelper.getInstance().loadData();
        // Without this registration no frame built by BleOrderBiz reaches onBleEvent. scheduleStop
        // undoes it; EventBus refuses a second registration of the same object.
        EventBus.getDefault().register(this);
    }

    /* FASTBLE CONNECTION */
    private final BleGattCallback mGattCallback = new BleGattCallback() {
        @Override
        public void onConnectFail(BleDevice bleDevice) {
            // mBleDevice is left as it was, since it is only set on success; observers receive the
            // string "false".
            Log.i(TAG, "CONNECT_FAIL");
            isDeviceConnected = false;
            ObServerHelper.getInstance().notifyConnectObservers("false");
        }

        @Override
        public void onConnectSuccess(BleDevice bleDevice) {
            // The watch counts as connected once its notifications are on.
            mBleDevice = bleDevice;
            // mBleDevice is already set at this point, so the frames sent from onNotifySuccess
            // through onBleEvent reach this watch.
            BleManager.getInstance().notify(bleDevice, mNotifyCallback);
        }

        @Override
        public void onDisConnected(BleDevice bleDevice) {
            Log.i(TAG, "DISCONNECTED");
            // Cleared so onBleEvent drops frames until the next onConnectSuccess; with
            // isDeviceConnected false, the next minute tick of scheduleInit tries to reconnect.
            mBleDevice = null;
            isDeviceConnected = false;
            ObServerHelper.getInstance().notifyConnectObservers("false");
        }
    };

    private final BleNotifyCallback mNotifyCallback = new BleNotifyCallback() {
        @Override
        public void onNotifySuccess() {
            Log.i(TAG, "CONNECTED");
            isDeviceConnected = true;
            // These are the keys scheduleInit reads back when the link is lost, so the last watch
            // that reached this point is the one it reconnects to.
            MainApplication.getInstance().getSharedPreferences("x1Data", Context.MODE_PRIVATE).edit().putString("device_mac", mAddress)
                    .putString("device_name", mName).putInt("device_type", DEVICE_TYPES.XEE3).putBoolean("device_status", true).apply();
            // Time and user info go to the watch on every connect, followed by a data sync.
            BleOrderBiz.setTimeSync();
            setUserInfo();
            syncData();
            // Observers hear "true" only after the start-up commands have been posted.
            ObServerHelper.getInstance().notifyConnectObservers("true");
        }

        @Override
        public void onCharacteristicChanged(byte[] data) {
            // Raw frame handed to the codec singleton, whose callback deviceConnect set to this
            // model; parsed results come back through the methods under CODEC CALLBACKS.
            BleAnalyzeDataBiz.getInstance().analyzeData(data);
        }
    };

    /**
     * Results are only logged; a failed frame is not sent again.
     */
    private final BleWriteCallback mWriteCallback = new BleWriteCallback() {
        @Override
        public void onWriteSuccess(byte[] justWrite) {
            Log.i(TAG, "WRITE_SUCCESS");
        }

        @Override
        public void onWriteFailure() {
            Log.i(TAG, "WRITE_FAILURE");
        }
    };

    /**
     * Every BleOrderBiz command comes with order "" and its name in deviceOrder, so each frame, a
     * blank one too, is written to the connected watch.
     */
    @Subscribe
    public void onBleEvent(BleEvent bleEvent) {
        // Read once into a local, so a disconnect between the null check and the write cannot hand
        // a null device to FastBle.
        BleDevice bleDevice = mBleDevice;
        if (bleDevice != null) {
            BleManager.getInstance().write(bleDevice, bleEvent.getBytes(), mWriteCallback);
        }
    }

    @Override
    public void deviceConnect(Object device_mac, Object device_name) {
        // Both arguments must be non-null; deviceSearchConnect checks only the MAC before calling
        // here.
        mAddress = device_mac.toString();
        mName = device_name.toString();
        // Set before connecting so the first notified frame already has a target. The codec is a
        // singleton, so this replaces whatever model was its callback before.
        BleAnalyzeDataBiz.getInstance().setCallBack(this);
        BleManager.getInstance().connect(mAddress, mGattCallback);
    }

    /**
     * FastBle connects to a MAC without a scan of its own.
     */
    @Override
    public void deviceSearchConnect(Object device_mac, Object device_name) {
        // A null MAC means there is nothing to connect to, so no attempt is made.
        if (device_mac != null) {
            deviceConnect(device_mac, device_name);
        }
    }

    /**
     * Binding steps other models use have no counterpart here; connection starts at deviceConnect.
     */
    @Override
    public void deviceFirstConnect() {

    }

    @Override
    public void deviceFirstConnectWithBind(Object device_mac, Object device_name) {

    }

    @Override
    public void scheduleInit() {
        // One tick every 5 seconds; every 60 seconds the data are synced, or a lost watch is
        // searched for again.
        scheduledExecutorService.scheduleAtFixedRate(() -> {
            counterSync += 5;
            if (counterSync == 60) {
                // Reset at exactly 60; since it starts at 0 and rises by 5, it reaches 60 and
                // never skips past it.
                counterSync = 0;
                if (isDeviceConnected) {
                    syncData();
                } else {
                    // Uses the watch that onNotifySuccess last saved, not the fields of this
                    // model.
                    SharedPreferences prefDevice = MainApplication.getInstance().getSharedPreferences("x1Data", Context.MODE_PRIVATE);
                    deviceSearchConnect(prefDevice.getString("device_mac", PREF_FILES.NOT_EXIST_STRING),
                            prefDevice.getString("device_name", PREF_FILES.NOT_EXIST_STRING));
                }
            }
        }, 0, 5, TimeUnit.SECONDS);
    }

    /**
     * Asks for the records since the start of the day before yesterday.
     */
    private void syncData() {
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DATE, -2);
        // Only hour and minute are cleared: at 14:30:25.123 on the 10th this gives the 8th at
        // 00:00:25.123, as seconds and milliseconds keep their current values.
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        BleOrderBiz.setSyncData(start.getTimeInMillis());
    }

    @Override
    public void scheduleStop() {
        // The executor cannot be restarted, and the model stops writing the codec's frames.
        scheduledExecutorService.shutdownNow();
        scheduledExecutorService.shutdown();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void deviceDisconnect() {
        // Drops the link first, then ends the timer and the EventBus subscription, so this model
        // cannot connect again.
        deviceJustDisconnect();
        scheduleStop();
    }

    @Override
    public void deviceJustDisconnect() {
        // deviceJustDisconnect leaves the timer running, so its next minute tick reconnects to the
        // saved watch.
        if (mBleDevice != null) {
            BleManager.getInstance().disconnect(mBleDevice);
        }
        // Cleared here as well as in onDisConnected, so onBleEvent stops writing at once instead
        // of waiting for the callback.
        mBleDevice = null;
        isDeviceConnected = false;
    }

    @Override
    public String setNotification(int notificationId, boolean isEnabled) {
        // The status is recorded for any id, but only ids with a switch key are saved and sent;
        // the id doubles as the message position in smartWarnNoContent.
        deviceNotificationStatus.put(notificationId, isEnabled);
        if (NOTIFICATION_KEYS[notificationId] != null) {
            MainApplication.getInstance().getSharedPreferences(PREF_FILES_S20.PREF_FILE, Context.MODE_PRIVATE).edit()
                    .putBoolean(NOTIFICATION_KEYS[notificationId], isEnabled).apply();
            BleOrderBiz.smartWarnNoContent(notificationId, isEnabled ? MessageType.ON : MessageType.OFF);
        }
        return null;
    }

    @Override
    public void sendSocialNotification(int socialType, String callerName, String message) {
        // Types 0 to 7 are looked up; entries 0 and 6 map to id 0, which deviceInit never marks as
        // on, so sendMessage drops them.
        if (socialType < SOCIAL_NOTIFICATIONS.length) {
            sendMessage(SOCIAL_NOTIFICATIONS[socialType], message);
        }
    }

    @Override
    public void sendSMSNotification(String callerName, String message) {
        // The sender name is dropped; only the message text goes to the watch.
        sendMessage(NOTIFICATION.SMS, message);
    }

    @Override
    public void sendInComingCallNotification(String callerName) {
        // For a call, the caller name is the content shown on the watch.
        sendMessage(NOTIFICATION.CALL, callerName);
    }

    /**
     * The codec has no command that ends a call on the watch.
     */
    @Override
    public void sendStopCallNotification() {

    }

    /**
     * Sent only while connected and while the switch of that id is on.
     */
    private void sendMessage(int notificationId, String content) {
        // Boolean.TRUE.equals counts an id with no entry as off instead of unboxing null.
        if (isDeviceConnected && Boolean.TRUE.equals(deviceNotificationStatus.get(notificationId))) {
            BleOrderBiz.sendMessage(notificationId, MessageType.COMING_MESSAGES, content);
        }
    }

    /**
     * Each alarm goes to the watch at its place in the list; the repeat byte holds Repeat[0] (Monday)
     * as bit 0 up to Repeat[6] (Sunday) as bit 6, and the alarm's Type is its event.
     */
    @Override
    public void deviceSaveAlarm(List<CommonAlarmModel> alarmList) {
        SharedPreferences.Editor editor = MainApplication.getInstance().getSharedPreferences(PREF_FILES_S20.PREF_FILE, Context.MODE_PRIVATE).edit();
        for (int i = 0; i < alarmList.size(); i++) {
            CommonAlarmModel alarm = alarmList.get(i);
            int repeat = 0;
            for (int day = 0; day < 7; day++) {
                // Example: Repeat true at indexes 0 and 4 gives 1 + 16 = 17.
                repeat |= alarm.Repeat[day] ? 1 << day : 0;
            }
            // Sent whether or not a watch is linked; with no link onBleEvent drops the frame,
            // while the preferences and deviceAlarmList still change.
            BleOrderBiz.setAlertClock(i, repeat, alarm.Hour, alarm.Minute, alarm.Type);
            // OnOff and Type are not saved, so deviceInit restores each alarm as on and without
            // its Type.
            editor.putInt(PREF_FILES_S20.AR_ID + i, alarm.Id).putInt(PREF_FILES_S20.AR_HOUR + i, alarm.Hour)
                    .putInt(PREF_FILES_S20.AR_MINUTE + i, alarm.Minute).putInt(PREF_FILES_S20.AR_REPEAT + i, repeat);
        }
        // AR_SIZE sets how far deviceInit reads; keys at higher indexes from a longer earlier list
        // stay in the file but are not read.
        editor.putInt(PREF_FILES_S20.AR_SIZE, alarmList.size()).apply();
        // The caller's list object itself is kept, so later changes to it show up here.
        deviceAlarmList = alarmList;
        EventBus.getDefault().post(new CommonEventModel(isDeviceConnected, COMMON_EVENT_TYPES.ALARM_EVENT, null));
    }

    @Override
    public void deviceDeleteAlarm(List<CommonAlarmModel> alarmList) {
        // Deleting means resending the remaining list: later alarms move down one index and
        // AR_SIZE shrinks by one.
        deviceSaveAlarm(alarmList);
    }

    /**
     * Ignored, since each alarm sent to the watch is on.
     */
    @Override
    public void deviceOnOffAlarm(int alarmId, boolean onOff) {

    }

    @Override
    public void deviceSaveLongSit(CommonLongSitModel longSit) {
        // Sent before saving and, like alarms, whether connected or not.
        BleOrderBiz.setSedentarinessWarn(longSit.OnOff ? 1 : 0, longSit.Interval, longSit.StartHour, longSit.StartMinute,
                longSit.EndHour, longSit.EndMinute);
        MainApplication.getInstance().getSharedPreferences(PREF_FILES_S20.PREF_FILE, Context.MODE_PRIVATE).edit()
                .putBoolean(PREF_FILES_S20.SD_CONTROL, longSit.OnOff).putInt(PREF_FILES_S20.SD_INTERVAL, longSit.Interval)
                .putInt(PREF_FILES_S20.SD_START_HOUR, longSit.StartHour).putInt(PREF_FILES_S20.SD_START_MIN, longSit.StartMinute)
                .putInt(PREF_FILES_S20.SD_END_HOUR, longSit.EndHour).putInt(PREF_FILES_S20.SD_END_MIN, longSit.EndMinute).apply();
        deviceLongSit = longSit;
        EventBus.getDefault().post(new CommonEventModel(isDeviceConnected, COMMON_EVENT_TYPES.LONG_SIT_EVENT, null));
    }

    /**
     * Needs stored weight, height, sex and birth_date ("yyyy-M-d"). Sex "MAN" gives 0 and anything
     * else 1; unit 1 is metric; the app keeps no stride.
     */
    @Override
    public void setUserInfo() {
        final SharedPreferences prefs = MainApplication.getInstance().getSharedPreferences("x1Data", Context.MODE_PRIVATE);
        String weight = prefs.getString("weight", PREF_FILES.NOT_EXIST_STRING);
        int height = prefs.getInt("height", PREF_FILES.NOT_EXIST_INT);
        String sex = prefs.getString("sex", PREF_FILES.NOT_EXIST_STRING);
        // Example: "1990-3-7" splits into 1990, 3 and 7; Calendar months start at 0, so 3 - 1 = 2
        // gives 7 March 1990.
        String[] birthDate = prefs.getString("birth_date", PREF_FILES.NOT_EXIST_STRING).split("-");
        // Only year, month and day are set below, so the time of day stays at the current time.
        Calendar birthday = Calendar.getInstance();
        birthday.set(Integer.parseInt(birthDate[0]), Integer.parseInt(birthDate[1]) - 1, Integer.parseInt(birthDate[2]));
        // Weight is stored as text and parsed to a float here, while height is stored as an int.
        BleOrderBiz.sendUserInfo(sex.equals("MAN") ? 0 : 1, 1, birthday.getTimeInMillis(), height, Float.valueOf(weight), 0);
    }

    /**
     * Only the weather groups of WEATHER_TYPES have a code; other groups are not sent.
     */
    @Override
    public void sendWeather(CurrentWeather weather) {
        // A main group equal to WEATHER_TYPES.RAIN gives 2 and CLEAR gives 7, so any code that
        // passes the check below is one digit, as WeatherModel needs.
        int code = WEATHER_CODES.indexOf(weather.getWeather().get(0).getMain());
        if (code < 0) return;
        List<WeatherModel> weatherModels = new ArrayList<>();
        // Rounded to the nearest whole degree in whatever unit the weather was fetched in: 21.5
        // gives 22 and -0.5 gives 0. Only the current day is sent.
        weatherModels.add(new WeatherModel(code, (int) Math.round(weather.getMain().getTemp())));
        BleOrderBiz.sendWeatherInfo(weatherModels);
    }

    @Override
    public void deviceReboot() {

    }

    @Override
    public void deviceCustomFunctions() {

    }

    /* CODEC CALLBACKS */

    /**
     * Today's totals, and last night's sleep shown under yesterday's date; the first sleep record of
     * a day is kept.
     */
    @Override
    public void getStep_Kcal_SleepData(int step, int kcal, long deepSleep, long lightSleep, long totalSleep, long sleepState) {
        // The watch's running total for today replaces the day's step and kcal figures, since
        // saveSteps sets rather than adds.
        saveSteps(Calendar.getInstance(), step, kcal);
        ObServerHelper.getInstance().notifyStepDataObservers(null);
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(yesterday.getTime());
        // Read as milliseconds: 27,000,000 ms gives 450 minutes, stored as 7 hours and 30 minutes.
        int sleepMinutes = (int) (totalSleep / 60000);
        // Zero minutes is skipped so an unmeasured night does not lock in an empty row for that
        // date.
        if (sleepMinutes == 0 || DBHelper.getInstance().dbSleepData.get(date) != null) return;
        SleepDataDaily sleepDataDaily = new SleepDataDaily();
        sleepDataDaily.setMonth(yesterday.get(Calendar.MONTH) + 1);
        sleepDataDaily.setDate(date);
        sleepDataDaily.setSleepTime(sleepMinutes);
        sleepDataDaily.setSleepHour(sleepMinutes / 60);
        sleepDataDaily.setSleepMinute(sleepMinutes % 60);
        // Whole hours, truncated: 5,400,000 ms of deep sleep gives 1.
        sleepDataDaily.setDeepHour((int) (deepSleep / 3600000));
        sleepDataDaily.setLightHour((int) (lightSleep / 3600000));
        sleepDataDaily.save();
        // Cached as well, which is the map the check above reads.
        DBHelper.getInstance().dbSleepData.put(date, sleepDataDaily);
        ObServerHelper.getInstance().notifySleepDataObservers(null);
    }

    /**
     * One hour's record: the day's steps and kcal become the sum of its hours, and its heart rate
     * the average, maximum and minimum of its non-zero hourly readings.
     */
    @Override
    public void onTimeMeasureStep_Kcal_HeartRate_BloodOxygen(int year, int month, int day, int Hours, int step, int kcal, int heart, int bloodOxy, int state_heart, int state_bloodOxy, int hightBloodPressureTimes) {
        Calendar date = Calendar.getInstance();
        // Only the date is set; the time of day stays current and is not part of dateKey.
        date.set(year, month - 1, day);
        String dateKey = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date.getTime());
        CommonHistoryStepModel history = new CommonHistoryStepModel();
        history.Year = year;
        history.Month = month;
        history.Day = day;
        history.Hour = Hours;
        history.Step = step;
        history.Kcal = kcal;
        // A resent hour overwrites its earlier record, so it is not counted twice. Hour 9 gives a
        // key ending in " 9", not " 09".
        stepHistory.put(dateKey + " " + Hours, history);
        // An hour reported again without a reading keeps its earlier positive value.
        if (heart > 0) heartHistory.put(dateKey + " " + Hours, heart);
        int steps = 0, kcals = 0;
        // Example: hours 8 and 9 with 500 and 1,200 steps give 1,700 for the day; a resent hour 9
        // of 1,300 makes it 1,800.
        for (CommonHistoryStepModel hour : stepHistory.values()) {
            if (hour.Year == year && hour.Month == month && hour.Day == day) {
                steps += hour.Step;
                kcals += hour.Kcal;
            }
        }
        // For today this may replace the total that getStep_Kcal_SleepData stored from the watch's
        // own count, and the other way round.
        saveSteps(date, steps, kcals);
        ObServerHelper.getInstance().notifyStepDataObservers(null);
        // Example: readings 60, 80 and 100 give average 80, maximum 100 and minimum 60; 61 and 62
        // average to 61, as integer division truncates.
        int sum = 0, count = 0, maximum = 0, minimum = 400;
        for (Map.Entry<String, Integer> hour : heartHistory.entrySet()) {
            if (hour.getKey().startsWith(dateKey + " ")) {
                sum += hour.getValue();
                count++;
                maximum = Math.max(maximum, hour.getValue());
                minimum = Math.min(minimum, hour.getValue());
            }
        }
        // With no positive reading for the day, no heart row is created or changed.
        if (count == 0) return;
        // An existing row is updated in place, so fields not set below keep their values.
        HeartDataDaily heartDataDaily = DBHelper.getInstance().dbHeartData.get(dateKey);
        if (heartDataDaily == null) {
            heartDataDaily = new HeartDataDaily();
            heartDataDaily.setDate(dateKey);
            heartDataDaily.setMonth(month);
        }
        heartDataDaily.setAvg(sum / count);
        heartDataDaily.setMax(maximum);
        heartDataDaily.setMin(minimum);
        // Number of hours that had a reading.
        heartDataDaily.setDayCount(count);
        heartDataDaily.save();
        DBHelper.getInstance().dbHeartData.put(dateKey, heartDataDaily);
        ObServerHelper.getInstance().notifyHeartDataObservers(null);
    }

    /**
     * The codec carries no distance, so a new day's row gets "0".
     */
    private void saveSteps(Calendar day, int steps, int kcal) {
        // Only the calendar date picks the row; an existing row keeps its distance and month.
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(day.getTime());
        StepDataDaily stepDataDaily = DBHelper.getInstance().dbStepData.get(date);
        if (stepDataDaily == null) {
            stepDataDaily = new StepDataDaily();
            stepDataDaily.setDate(date);
            stepDataDaily.setMonth(day.get(Calendar.MONTH) + 1);
            stepDataDaily.setDistance("0");
        }
        stepDataDaily.setStepCount(steps);
        // Steps and kcal replace the stored values; kcal is stored as text.
        stepDataDaily.setBurnedCalorie(String.valueOf(kcal));
        stepDataDaily.save();
        DBHelper.getInstance().dbStepData.put(date, stepDataDaily);
    }

    @Override
    public void getBattery(int battery) {
        // Kept as text for the app to read; nothing else is triggered.
        deviceBatteryLevel = String.valueOf(battery);
    }

    @Override
    public void findPhone(int findPhoneState) {
        // The default alarm sound, whatever findPhoneState holds.
        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
        // isPlaying keeps repeated requests from starting overlapping ringtones for 10 seconds.
        if (!isPlaying) {
            isPlaying = true;
            ringtoneSound = RingtoneManager.getRingtone(MainApplication.getInstance().getApplicationContext(), notification);
            ringtoneSound.play();
            // Posted on the main looper so the stop runs even when this callback's thread has no
            // looper of its own.
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                ringtoneSound.stop();
                isPlaying = false;
            }, 10000);
        }
    }

    @Override
    public void controlMusic(int state) {
        // NEXT and PREVIOUS map to their own media keys; any other state toggles play and pause.
        int keyCode = state == S20_MUSIC_CONTROL.NEXT ? KeyEvent.KEYCODE_MEDIA_NEXT
                : state == S20_MUSIC_CONTROL.PREVIOUS ? KeyEvent.KEYCODE_MEDIA_PREVIOUS : KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE;
        AudioManager mAudioManager = (AudioManager) MainApplication.getInstance().getSystemService(Context.AUDIO_SERVICE);
        // A media key press is a down event followed by an up event for the same key code.
        mAudioManager.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        mAudioManager.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    /**
     * The call is ended only on API 28+ with ANSWER_PHONE_CALLS granted.
     */
    @Override
    public void hangUpPhone() {
        TelecomManager telecomManager = (TelecomManager) MainApplication.getInstance().getSystemService(Context.TELECOM_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && telecomManager != null
                && ActivityCompat.checkSelfPermission(MainApplication.getInstance(), Manifest.permission.ANSWER_PHONE_CALLS) == PackageManager.PERMISSION_GRANTED) {
            telecomManager.endCall();
        }
    }

    /**
     * Single and real-time readings below are accepted from the codec and ignored; this model
     * stores only hourly records and daily totals.
     */
    @Override
    public void singleHeartRate(int heart) {

    }

    @Override
    public void realTimeHeartRate(int heart) {

    }

    @Override
    public void singleBloodOxygen(int bloodOxy) {

    }

    @Override
    public void realTimeBloodOxygen(int bloodOxy) {

    }

    @Override
    public void singleBloodPressure(int systolicPressure, int diastolicPressure) {

    }

    @Override
    public void realTimeBloodPressure(int systolicPressure, int diastolicPressure) {

    }

    @Override
    public void realTimeTemperature(float temp) {

    }

    @Override
    public void singleTemperature(float temp) {

    }

    @Override
    public void singleImmunity(int immunity) {

    }

    @Override
    public void onceKeyMeasure(int heartStatus, int heart, int bloodOxyStatus, int bloodOxy) {

    }

    /**
     * Camera requests from the watch are not acted on.
     */
    @Override
    public void takePictures() {

    }

    /**
     * Timed measurement records are ignored; heart rate comes only from the hourly records.
     */
    @Override
    public void measureHeartRate(int year, int month, int day, int Hours, int minute, int second) {

    }

    @Override
    public void measureBloodOxygen(int year, int month, int day, int Hours, int minute, int second) {

    }

    @Override
    public void measureBloodPressure(int year, int month, int day, int Hours, int minute, int second, int bloodpressureState) {

    }

    @Override
    public void measureTemperature(int year, int month, int day, int Hours, int minute, float temp) {

    }

    @Override
    public void measureImmunity(int year, int month, int day, int Hours, int minute, int immunity) {

    }

    /**
     * Per-minute sleep states are ignored; sleep comes only from the totals in
     * getStep_Kcal_SleepData.
     */
    @Override
    public void getSleep(int year, int month, int day, int Hours, int minute, int second, int sleepState) {

    }

    /**
     * Version and chip details are not kept.
     */
    @Override
    public void getBandVersionInfo(float softwareVersion, int ubloxVersion, int chipId_2, int chipId_3, int platformName0, int platformName1) {

    }

    @Override
    public void onTimeMeasureSleep(long sleepStartTime, long sleepEndTime, int sleepStatus) {

    }

    @Override
    public void onTimeMeasureTemperature_Immunity(int year, int month, int day, int Hours, int immunity, float temperature) {

    }

    @Override
    public void getBandVersionInfo2(int Brand, int PublishID, int hardwareVersion) {

    }

    @Override
    public void sendImageAnswerEvent(int type, int id, int result) {

    }

    /**
     * MAC reports are ignored; the address in use is the one passed to deviceConnect.
     */
    @Override
    public void getIspMac(String macAdress) {

    }

    @Override
    public void getClassicBluetoothMac(String macAdress) {

    }
}
