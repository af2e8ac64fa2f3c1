// Stand-in for the IDO watch SDK (com.ido.ble, not served by any registry): only what the app calls.
package com.ido.ble;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.ido.ble.bluetooth.connect.ConnectFailedReason;
import com.ido.ble.bluetooth.device.BLEDevice;
import com.ido.ble.callback.ConnectCallBack;
import com.ido.ble.callback.DeviceControlAppCallBack;
import com.ido.ble.callback.ScanCallBack;
import com.ido.ble.callback.SettingCallBack;
import com.ido.ble.callback.SyncCallBack;
import com.ido.ble.data.manage.database.HealthActivity;
import com.ido.ble.data.manage.database.HealthHeartRate;
import com.ido.ble.data.manage.database.HealthHeartRateItem;
import com.ido.ble.data.manage.database.HealthSleep;
import com.ido.ble.data.manage.database.HealthSleepItem;
import com.ido.ble.data.manage.database.HealthSport;
import com.ido.ble.protocol.model.Alarm;
import com.ido.ble.protocol.model.IncomingCallInfo;
import com.ido.ble.protocol.model.LongSit;
import com.ido.ble.protocol.model.NewMessageInfo;
import com.ido.ble.protocol.model.QuickSportMode;
import com.ido.ble.protocol.model.SystemTime;
import com.ido.ble.protocol.model.Units;
import com.ido.ble.protocol.model.UserInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import standin.StandInWatch;

/**
 * Drives one stand-in watch at a time. Each callback kind has one registered receiver (a new
 * registration replaces the old one); every answer comes on the main thread after the call returns.
 */
public final class BLEManager {
    private static final long SCAN_MILLIS = 10000;

    private static volatile StandInWatch watch;
    private static ConnectCallBack.ICallBack connectCallBack;
    private static DeviceControlAppCallBack.ICallBack controlCallBack;
    private static SyncCallBack.IActivityCallBack activityCallBack;
    private static SyncCallBack.IHealthCallBack healthCallBack;
    private static SettingCallBack.ICallBack settingCallBack;
    private static ScanCallBack.ICallBack scanCallBack;

    private BLEManager() {
    }

    /** The stand-in needs no context. */
    public static void onApplicationCreate(Application application) {
    }

    /** The stand-in has nothing to set up. */
    public static void init() {
    }

    public static void registerConnectCallBack(ConnectCallBack.ICallBack callBack) {
        connectCallBack = callBack;
    }

    public static void registerDeviceControlAppCallBack(DeviceControlAppCallBack.ICallBack callBack) {
        controlCallBack = callBack;
    }

    public static void registerSyncActivityCallBack(SyncCallBack.IActivityCallBack callBack) {
        activityCallBack = callBack;
    }

    public static void registerSyncHealthCallBack(SyncCallBack.IHealthCallBack callBack) {
        healthCallBack = callBack;
    }

    public static void registerSettingCallBack(SettingCallBack.ICallBack callBack) {
        settingCallBack = callBack;
    }

    public static void registerScanCallBack(ScanCallBack.ICallBack callBack) {
        scanCallBack = callBack;
    }

    /** Reports each watch in range, and the end of the scan after SCAN_MILLIS. */
    public static void startScanDevices() {
        StandInWatch.later(() -> scanCallBack.onStart());
        for (StandInWatch inRange : StandInWatch.inRange()) {
            BLEDevice device = new BLEDevice();
            device.mDeviceAddress = inRange.mac;
            device.mDeviceName = inRange.name;
            device.mRssi = inRange.rssi;
            StandInWatch.later(() -> scanCallBack.onFindDevice(device));
        }
        new Handler(Looper.getMainLooper()).postDelayed(() -> scanCallBack.onScanFinished(), SCAN_MILLIS);
    }

    public static void connect(BLEDevice device) {
        StandInWatch found = StandInWatch.find(device.mDeviceAddress);
        StandInWatch.later(() -> {
            connectCallBack.onConnectStart();
            connectCallBack.onConnecting();
        });
        StandInWatch.later(() -> {
            if (found != null && found.connect(listener(found))) {
                watch = found;
                connectCallBack.onConnectSuccess();
                StandInWatch.later(() -> connectCallBack.onInitCompleted());
            } else {
                connectCallBack.onConnectFailed(ConnectFailedReason.CONNECT_FAILED);
            }
        });
    }

    private static StandInWatch.Listener listener(StandInWatch connected) {
        return new StandInWatch.Listener() {
            @Override
            public void onEvent(String event, int... values) {
                boolean music = Boolean.TRUE.equals(connected.read("music_switch"));
                if (StandInWatch.MUSIC_NEXT.equals(event) && music) {
                    controlCallBack.onControlEvent(DeviceControlAppCallBack.DeviceControlEventType.NEXT);
                } else if (StandInWatch.MUSIC_PREVIOUS.equals(event) && music) {
                    controlCallBack.onControlEvent(DeviceControlAppCallBack.DeviceControlEventType.PREVIOUS);
                } else if (StandInWatch.MUSIC_PLAY_PAUSE.equals(event) && music) {
                    controlCallBack.onControlEvent(DeviceControlAppCallBack.DeviceControlEventType.PAUSE);
                } else if (StandInWatch.REJECT_CALL.equals(event)) {
                    controlCallBack.onControlEvent(DeviceControlAppCallBack.DeviceControlEventType.REJECT_PHONE);
                } else if (StandInWatch.FIND_PHONE.equals(event)) {
                    controlCallBack.onFindPhone(true, System.currentTimeMillis());
                }
            }

            @Override
            public void onDisconnected() {
                if (connected == watch) {
                    connectCallBack.onConnectBreak();
                }
            }
        };
    }

    public static boolean isConnected() {
        StandInWatch w = watch;
        return w != null && w.isConnected();
    }

    public static boolean isBind() {
        return isConnected() && Boolean.TRUE.equals(watch.read("bind"));
    }

    public static void bind() {
        write("bind", true);
    }

    public static void disConnect() {
        if (isConnected()) {
            watch.disconnect();
            StandInWatch.later(() -> connectCallBack.onConnectBreak());
        }
    }

    /** The watch restarts, which drops the connection. */
    public static void reBoot() {
        if (isConnected()) {
            watch.write("reboot", System.currentTimeMillis());
            watch.loseConnection();
        }
    }

    /** Every day the watch holds: steps, sleep and heart rate, then success. */
    public static void startSyncHealthData() {
        StandInWatch w = watch;
        if (!isConnected()) {
            StandInWatch.later(() -> healthCallBack.onFailed());
            return;
        }
        StandInWatch.later(() -> {
            SyncCallBack.IHealthCallBack callBack = healthCallBack;
            callBack.onStart();
            List<StandInWatch.Day> days = w.days();
            for (int i = 0; i < days.size(); i++) {
                StandInWatch.Day day = days.get(i);
                Calendar c = day.calendar();
                int year = c.get(Calendar.YEAR);
                int month = c.get(Calendar.MONTH) + 1;
                int date = c.get(Calendar.DAY_OF_MONTH);
                boolean last = i == days.size() - 1;
                HealthSport sport = new HealthSport(year, month, date);
                sport.totalStepCount = day.steps;
                sport.totalCalory = day.kcal;
                sport.totalDistance = day.distance;
                callBack.onGetSportData(sport, new ArrayList<>(), last);
                HealthSleep sleep = new HealthSleep(year, month, date, day.sleepEndHour, day.sleepEndMinute);
                sleep.deepSleepMinutes = day.deepSleepMinutes;
                sleep.lightSleepMinutes = day.lightSleepMinutes;
                List<HealthSleepItem> sleepItems = new ArrayList<>();
                if (day.deepSleepMinutes > 0) {
                    sleepItems.add(new HealthSleepItem("deep", day.deepSleepMinutes));
                }
                if (day.lightSleepMinutes > 0) {
                    sleepItems.add(new HealthSleepItem("light", day.lightSleepMinutes));
                }
                callBack.onGetSleepData(sleep, sleepItems);
                List<HealthHeartRateItem> heartRates = new ArrayList<>();
                for (StandInWatch.Sample sample : day.heartRates) {
                    heartRates.add(new HealthHeartRateItem(sample.value));
                }
                callBack.onGetHeartRateData(new HealthHeartRate(year, month, date), heartRates, last);
                callBack.onProgress((i + 1) * 100 / days.size());
            }
            callBack.onSuccess();
        });
    }

    /** Every sport session the watch holds; each is also kept in LocalDataManager. */
    public static void startSyncActivityData() {
        StandInWatch w = watch;
        if (!isConnected()) {
            StandInWatch.later(() -> activityCallBack.onFailed());
            return;
        }
        StandInWatch.later(() -> {
            SyncCallBack.IActivityCallBack callBack = activityCallBack;
            callBack.onStart();
            for (StandInWatch.Day day : w.days()) {
                for (StandInWatch.Sport sport : day.sports) {
                    Calendar start = Calendar.getInstance();
                    start.setTimeInMillis(sport.start);
                    HealthActivity activity = new HealthActivity(start, sport.type, sport.distance);
                    activity.durations = (int) ((sport.end - sport.start) / 1000);
                    activity.calories = sport.kcal;
                    activity.step = sport.steps;
                    synchronized (LocalDataManager.ACTIVITIES) {
                        LocalDataManager.ACTIVITIES.put(sport, activity);
                    }
                    callBack.onGetActivityData(activity);
                }
            }
            callBack.onSuccess();
        });
    }

    public static void setAlarm(List<Alarm> alarms) {
        List<Alarm> copy = new ArrayList<>(alarms);
        if (setting("alarm", copy, SettingCallBack.SettingType.ALARM)) {
            LocalDataManager.alarms = copy;
        }
    }

    public static void setLongSit(LongSit longSit) {
        if (setting("long_sit", longSit, SettingCallBack.SettingType.LONG_SIT)) {
            LocalDataManager.longSit = longSit;
        }
    }

    /** Writes a setting and answers success, or failure when no watch is connected. */
    private static boolean setting(String key, Object value, SettingCallBack.SettingType type) {
        if (!isConnected()) {
            StandInWatch.later(() -> settingCallBack.onFailed(type));
            return false;
        }
        watch.write(key, value);
        StandInWatch.later(() -> settingCallBack.onSuccess(type, value));
        return true;
    }

    /** Messages go to the watch as {type, name, content}. */
    public static void setNewMessageDetailInfo(NewMessageInfo info) {
        if (isConnected()) {
            watch.receiveMessage(String.valueOf(info.type), info.name, info.content);
        }
    }

    public static void setIncomingCallInfo(IncomingCallInfo info) {
        if (isConnected()) {
            watch.receiveMessage("call", info.name);
        }
    }

    public static void setStopInComingCall() {
        if (isConnected()) {
            watch.receiveMessage("stop_call");
        }
    }

    public static void setTime(SystemTime time) {
        write("system_time", time);
    }

    /** Sets the watch to the phone's clock. */
    public static void setTime() {
        write("time", System.currentTimeMillis());
    }

    public static void setUnit(Units units) {
        write("unit", units);
    }

    public static void setQuickSportMode(QuickSportMode mode) {
        write("quick_sport_mode", mode);
    }

    public static void setUserInfo(UserInfo userInfo) {
        write("user_info", userInfo);
    }

    public static void setMusicSwitch(boolean on) {
        write("music_switch", on);
    }

    public static void enterMusicMode() {
        write("music_mode", true);
    }

    private static void write(String key, Object value) {
        if (isConnected()) {
            watch.write(key, value);
        }
    }
}
