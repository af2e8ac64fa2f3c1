// Stand-in for the CRP watch SDK (com.crrepa.ble, not served by any registry): only what the app calls.
package com.crrepa.ble.conn;

import com.crrepa.ble.conn.bean.CRPAlarmClockInfo;
import com.crrepa.ble.conn.bean.CRPHeartRateInfo;
import com.crrepa.ble.conn.bean.CRPMessageInfo;
import com.crrepa.ble.conn.bean.CRPMovementHeartRateInfo;
import com.crrepa.ble.conn.bean.CRPSleepInfo;
import com.crrepa.ble.conn.bean.CRPStepInfo;
import com.crrepa.ble.conn.bean.CRPUserInfo;
import com.crrepa.ble.conn.callback.CRPDeviceAlarmClockCallback;
import com.crrepa.ble.conn.callback.CRPDeviceSedentaryReminderCallback;
import com.crrepa.ble.conn.callback.CRPDeviceVersionCallback;
import com.crrepa.ble.conn.listener.CRPBleConnectionStateListener;
import com.crrepa.ble.conn.listener.CRPBleECGChangeListener;
import com.crrepa.ble.conn.listener.CRPBloodOxygenChangeListener;
import com.crrepa.ble.conn.listener.CRPBloodPressureChangeListener;
import com.crrepa.ble.conn.listener.CRPCameraOperationListener;
import com.crrepa.ble.conn.listener.CRPFindPhoneListener;
import com.crrepa.ble.conn.listener.CRPHeartRateChangeListener;
import com.crrepa.ble.conn.listener.CRPMovementStateListener;
import com.crrepa.ble.conn.listener.CRPPhoneOperationListener;
import com.crrepa.ble.conn.listener.CRPSleepChangeListener;
import com.crrepa.ble.conn.listener.CRPStepChangeListener;
import com.crrepa.ble.conn.listener.CRPStepsCategoryChangeListener;
import com.crrepa.ble.conn.type.CRPEcgMeasureType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import standin.StandInWatch;

/**
 * A connection to one stand-in watch. Commands read and write the watch; every answer and state
 * comes on the main thread after the call returns. Heart-rate samples go to the phone once each.
 */
public class CRPBleConnection implements StandInWatch.Listener {
    private static final Map<StandInWatch, Map<String, Integer>> HEART_RATES_SENT = Collections.synchronizedMap(new WeakHashMap<>());

    private final StandInWatch watch;
    private CRPBleConnectionStateListener connectionStateListener;
    private CRPStepChangeListener stepChangeListener;
    private CRPSleepChangeListener sleepChangeListener;
    private CRPHeartRateChangeListener heartRateChangeListener;
    private CRPBloodPressureChangeListener bloodPressureChangeListener;
    private CRPBloodOxygenChangeListener bloodOxygenChangeListener;
    private CRPFindPhoneListener findPhoneListener;
    private CRPPhoneOperationListener phoneOperationListener;
    private CRPBleECGChangeListener ecgChangeListener;
    private CRPStepsCategoryChangeListener stepsCategoryListener;
    private CRPMovementStateListener movementStateListener;
    private CRPCameraOperationListener cameraOperationListener;

    CRPBleConnection(StandInWatch watch) {
        this.watch = watch;
    }

    void open() {
        StandInWatch.later(() -> state(1));
        StandInWatch.later(() -> state(watch != null && watch.connect(this) ? 2 : 0));
    }

    void close() {
        if (watch != null && watch.isConnected()) {
            watch.disconnect();
            StandInWatch.later(() -> state(0));
        }
    }

    private void state(int state) {
        if (connectionStateListener != null) {
            connectionStateListener.onConnectionStateChange(state);
        }
    }

    /** Runs the answer later, and only while the watch is connected. */
    private void answer(Runnable answer) {
        StandInWatch.later(() -> {
            if (watch != null && watch.isConnected()) {
                answer.run();
            }
        });
    }

    @Override
    public void onDisconnected() {
        state(0);
    }

    @Override
    public void onEvent(String event, int... values) {
        if (StandInWatch.FIND_PHONE.equals(event) && findPhoneListener != null) {
            findPhoneListener.onFindPhone();
        } else if (StandInWatch.MUSIC_PLAY_PAUSE.equals(event) && phoneOperationListener != null) {
            phoneOperationListener.onOperationChange(0);
        } else if (StandInWatch.MUSIC_PREVIOUS.equals(event) && phoneOperationListener != null) {
            phoneOperationListener.onOperationChange(1);
        } else if (StandInWatch.MUSIC_NEXT.equals(event) && phoneOperationListener != null) {
            phoneOperationListener.onOperationChange(2);
        } else if (StandInWatch.BLOOD_PRESSURE.equals(event) && bloodPressureChangeListener != null) {
            bloodPressureChangeListener.onBloodPressureChange(values[0], values[1]);
        } else if (StandInWatch.SPO2.equals(event) && bloodOxygenChangeListener != null) {
            bloodOxygenChangeListener.onBloodOxygenChange(values[0]);
        }
    }

    public void setConnectionStateListener(CRPBleConnectionStateListener listener) {
        connectionStateListener = listener;
    }

    public void setStepChangeListener(CRPStepChangeListener listener) {
        stepChangeListener = listener;
    }

    public void setSleepChangeListener(CRPSleepChangeListener listener) {
        sleepChangeListener = listener;
    }

    public void setHeartRateChangeListener(CRPHeartRateChangeListener listener) {
        heartRateChangeListener = listener;
    }

    public void setBloodPressureChangeListener(CRPBloodPressureChangeListener listener) {
        bloodPressureChangeListener = listener;
    }

    public void setBloodOxygenChangeListener(CRPBloodOxygenChangeListener listener) {
        bloodOxygenChangeListener = listener;
    }

    public void setFindPhoneListener(CRPFindPhoneListener listener) {
        findPhoneListener = listener;
    }

    public void setPhoneOperationListener(CRPPhoneOperationListener listener) {
        phoneOperationListener = listener;
    }

    public void setECGChangeListener(CRPBleECGChangeListener listener, CRPEcgMeasureType type) {
        ecgChangeListener = listener;
    }

    public void setStepsCategoryListener(CRPStepsCategoryChangeListener listener) {
        stepsCategoryListener = listener;
    }

    public void setMovementStateListener(CRPMovementStateListener listener) {
        movementStateListener = listener;
    }

    public void setCameraOperationListener(CRPCameraOperationListener listener) {
        cameraOperationListener = listener;
    }

    public void syncTime() {
        write("time", System.currentTimeMillis());
    }

    public void startMeasureDynamicRate() {
        write("dynamic_heart_rate", true);
    }

    public void enableTimingMeasureHeartRate(int interval) {
        write("timing_heart_rate", interval);
    }

    public void sendUserInfo(CRPUserInfo info) {
        write("user_info", info);
    }

    public void sendSedentaryReminder(boolean enabled) {
        write("sedentary_reminder", enabled);
    }

    /** Puts the alarm in the watch's slot of the same id. */
    public void sendAlarmClock(CRPAlarmClockInfo alarm) {
        if (watch == null || !watch.isConnected()) {
            return;
        }
        List<CRPAlarmClockInfo> alarms = new ArrayList<>(alarms());
        for (CRPAlarmClockInfo old : alarms) {
            if (old.getId() == alarm.getId()) {
                alarms.remove(old);
                break;
            }
        }
        alarms.add(alarm);
        watch.write("alarm_clock", alarms);
    }

    /** Messages go to the watch as {type, text}. */
    public void sendMessage(CRPMessageInfo info) {
        if (watch != null && watch.isConnected()) {
            watch.receiveMessage(String.valueOf(info.getType()), info.getMessage());
        }
    }

    public void queryDeviceVersion(CRPDeviceVersionCallback callback) {
        answer(() -> callback.onDeviceVersion(watch.firmwareVersion));
    }

    public void querySedentaryReminder(CRPDeviceSedentaryReminderCallback callback) {
        answer(() -> callback.onSedentaryReminder(Boolean.TRUE.equals(watch.read("sedentary_reminder"))));
    }

    public void queryAllAlarmClock(CRPDeviceAlarmClockCallback callback) {
        answer(() -> callback.onAlarmClock(alarms()));
    }

    public void syncStep() {
        answer(() -> stepChangeListener.onStepChange(steps(watch.daysAgo(0))));
    }

    public void syncPastStep(byte pastDay) {
        answer(() -> stepChangeListener.onPastStepChange(pastDay, steps(watch.daysAgo(pastDay))));
    }

    /** The sleep that ended today. */
    public void syncSleep() {
        answer(() -> sleepChangeListener.onSleepChange(sleep(watch.daysAgo(0))));
    }

    /** Past night 3 is the one that ended yesterday, 4 the one before. */
    public void syncPastSleep(byte pastDay) {
        answer(() -> sleepChangeListener.onPastSleepChange(pastDay, sleep(watch.daysAgo(pastDay - 2))));
    }

    /** Today's samples not sent yet: type 1 as single measurements, others as live ones. */
    public void queryTodayHeartRate(int type) {
        answer(() -> {
            StandInWatch.Day today = watch.daysAgo(0);
            Map<String, Integer> sent = HEART_RATES_SENT.computeIfAbsent(watch, w -> new HashMap<>());
            for (int i = sent.getOrDefault(today.date, 0); i < today.heartRates.size(); i++) {
                sent.put(today.date, i + 1);
                if (type == 1) {
                    heartRateChangeListener.onOnceMeasureComplete(today.heartRates.get(i).value);
                } else {
                    heartRateChangeListener.onMeasuring(today.heartRates.get(i).value);
                }
            }
        });
    }

    public void queryPastHeartRate() {
        answer(() -> heartRateChangeListener.on24HourMeasureResult(new CRPHeartRateInfo()));
    }

    /** Every sport session the watch holds. */
    public void queryMovementHeartRate() {
        answer(() -> {
            List<CRPMovementHeartRateInfo> list = new ArrayList<>();
            for (StandInWatch.Day day : watch.days()) {
                for (StandInWatch.Sport sport : day.sports) {
                    list.add(new CRPMovementHeartRateInfo(sport.start, sport.end, sport.type, sport.steps, sport.kcal, sport.distance));
                }
            }
            heartRateChangeListener.onMovementMeasureResult(list);
        });
    }

    /** The stand-in watch records no ECG. */
    public void queryLastMeasureECGData() {
        answer(() -> ecgChangeListener.onFail());
    }

    /** No firmware upgrade runs on the stand-in watch, so there is nothing to abort. */
    public void abortFirmwareUpgrade() {
    }

    private void write(String key, Object value) {
        if (watch != null && watch.isConnected()) {
            watch.write(key, value);
        }
    }

    @SuppressWarnings("unchecked")
    private List<CRPAlarmClockInfo> alarms() {
        Object alarms = watch.read("alarm_clock");
        return alarms == null ? new ArrayList<>() : (List<CRPAlarmClockInfo>) alarms;
    }

    private static CRPStepInfo steps(StandInWatch.Day day) {
        return new CRPStepInfo(day.steps, day.kcal, day.distance);
    }

    private static CRPSleepInfo sleep(StandInWatch.Day day) {
        return new CRPSleepInfo(day.deepSleepMinutes, day.lightSleepMinutes, day.sleepEndHour * 60 + day.sleepEndMinute);
    }
}
