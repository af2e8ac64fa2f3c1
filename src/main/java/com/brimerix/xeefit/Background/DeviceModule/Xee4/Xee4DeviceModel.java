/*
 * Connects the app to one Bluetooth LE smartwatch through the watch SDK, keeps the connection
 * alive, and writes what the watch reports into the shared DBHelper caches and database records.
 * deviceSearchConnect scans for a stored MAC address, and a match calls deviceConnect, which
 * registers every listener on the new connection. The connection listener saves the device to the
 * "x1Data" preferences once connected and starts a new scan when the link drops. scheduleInit runs
 * a fixed-rate tick on one background thread that asks a connected watch for steps, sleep, heart
 * rate and movement data, retries the connection, and revives the notification listener service.
 * The data listeners turn each reply into daily step, sleep, heart, blood, oxygen and activity
 * records keyed by date strings, then notify ObServerHelper observers. Outgoing notifications go
 * to the watch only while it is connected and only when the matching flag in the "x1DataLw03"
 * preferences is true.
 */
package com.brimerix.xeefit.Background.DeviceModule.Xee4;

import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.service.notification.NotificationListenerService;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import com.crrepa.ble.CRPBleClient;
import com.crrepa.ble.conn.CRPBleConnection;
import com.crrepa.ble.conn.CRPBleDevice;
import com.crrepa.ble.conn.bean.CRPAlarmClockInfo;
import com.crrepa.ble.conn.bean.CRPBloodOxygenInfo;
import com.crrepa.ble.conn.bean.CRPHeartRateInfo;
import com.crrepa.ble.conn.bean.CRPMessageInfo;
import com.crrepa.ble.conn.bean.CRPMovementHeartRateInfo;
import com.crrepa.ble.conn.bean.CRPSleepInfo;
import com.crrepa.ble.conn.bean.CRPStepInfo;
import com.crrepa.ble.conn.bean.CRPStepsCategoryInfo;
import com.crrepa.ble.conn.bean.CRPUserInfo;
import com.crrepa.ble.conn.callback.CRPDeviceAlarmClockCallback;
import com.crrepa.ble.conn.callback.CRPDeviceSedentaryReminderCallback;
import com.crrepa.ble.conn.callback.CRPDeviceVersionCallback;
import com.crrepa.ble.conn.listener.CRPBleConnectionStateListener;
import com.crrepa.ble.conn.listener.CRPBleECGChangeListener;
import com.crrepa.ble.conn.listener.CRPBleFirmwareUpgradeListener;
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
import com.crrepa.ble.conn.type.CRPHistoryDynamicRateType;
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
import com.brimerix.xeefit.Consts.DEVICE_TYPES;
import com.brimerix.xeefit.Consts.INTERCEPTED_NOTIFICATION_CODE;
import com.brimerix.xeefit.Consts.LW03_MUSIC_CONTROL;
import com.brimerix.xeefit.Consts.NOTIFICATION;
import com.brimerix.xeefit.Consts.PREF_FILES;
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
import com.brimerix.xeefit.R;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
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
 * Holds the state of a single watch: the SDK device and connection, the scanner and its callback,
 * the schedule counters, and the find-phone ringtone. The connection, the scanner and the counters
 * are shared by the SDK callbacks and the schedule thread.
 */
public class Xee4DeviceModel extends DeviceModel {


    /**
     * Secure settings key whose value is a colon-separated list of flattened component names for
     * the notification listeners the user has allowed. isNotificationServiceEnabled parses it.
     */
    private static final String ENABLED_NOTIFICATION_LISTENERS = "enabled_notification_listeners";
    /**
     * Each counter holds the seconds since its job last ran. The scheduler tick adds
     * MAIN_SYNC_TIME to every counter, and a counter goes back to 0 when it reaches its own
     * SCHEDULE_TIMES threshold.
     */
    private int counterSyncHeart = 0;
    private int counterSyncStep = 0;
    private int counterSyncSport = 0;
    private int counterSyncSleep = 0;
    private int counterSyncConnection = 0;
    private int counterNotificationService = 0;
    /**
     * All tick work runs on this one thread, so two ticks never overlap. The field is final and is
     * shut down by scheduleStop, so this instance cannot restart the schedule after it has been
     * stopped.
     */
    private final ScheduledExecutorService scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
    /**
     * mName and mAddress are set only by deviceConnect. The connected-state branch of
     * mConnectionListener writes them to preferences, so they must be set before that state
     * arrives.
     */
    String mName = null;
    String mAddress = null;
    /**
     * Assigned only in deviceConnect. Every sync, query and send in this class goes through it, so
     * none of them have a connection to use before the first deviceConnect.
     */
    CRPBleConnection mBleConnection;
    /**
     * Mirrors the last state seen by mConnectionListener: 0 disconnected, 1 connecting, 2
     * connected. The scheduler runs data syncs only when it is 2.
     */
    int mConnectionStatus;
    private CRPBleClient mBleClient;
    private CRPBleDevice mBleDevice;
    /**
     * scanner and scanCallback describe the single scan in progress. deviceSearchConnect, the
     * Bluetooth-off branch and scheduleStop pass this callback to stopScan to end it.
     */
    private BluetoothLeScannerCompat scanner;
    private ScanCallback scanCallback = null;
    private boolean previousBluetoothStatus = true;
    private int sleepQueryCounter;
    private int stepQueryCounter;
    private boolean mScanState = false;


    @Override
    public void deviceInit() {
        // Declares which kinds of analysis and notifications this watch supports, through flags in
        // the maps of the base model. Those maps are separate from the user on/off choices that
        // notificationLoad puts into deviceNotificationStatus.
        this.deviceType = DEVICE_TYPES.XEE4;
        this.deviceAnalysis.put(ANALYSIS.STEP, true);
        this.deviceAnalysis.put(ANALYSIS.HEART, true);
        this.deviceAnalysis.put(ANALYSIS.SLEEP, true);
        this.deviceAnalysis.put(ANALYSIS.CALORIE, true);
        this.deviceAnalysis.put(ANALYSIS.SPORT, true);
        this.deviceAnalysis.put(ANALYSIS.O2, true);
        this.deviceAnalysis.put(ANALYSIS.BLOOD, true);
        this.deviceBatteryLevel = "20";
        this.deviceMacAddress = "20";
        this.deviceName = "Xee-4";
        this.deviceNotification.put(NOTIFICATION.CALL, true);
        this.deviceNotification.put(NOTIFICATION.SMS, true);
        this.deviceNotification.put(NOTIFICATION.FACEBOOK, true);
        this.deviceNotification.put(NOTIFICATION.TWITTER, true);
        this.deviceNotification.put(NOTIFICATION.LINKEDIN, false);
        this.deviceNotification.put(NOTIFICATION.WHATSAPP, true);
        this.deviceNotification.put(NOTIFICATION.INSTAGRAM, true);
        this.deviceNotification.put(NOTIFICATION.GMAIL, false);
        // Maps the watch's sport type codes to localized names. The keys are 0 to 3 and 5 to 9,
        // with no entry for 4, and code 9 maps to an empty string.
        this.sportTypes.put(0, MainApplication.getInstance().getResources().getString(R.string.xee_4_sp_1));
        this.sportTypes.put(1, MainApplication.getInstance().getResources().getString(R.string.xee_4_sp_2));
        this.sportTypes.put(2, MainApplication.getInstance().getResources().getString(R.string.xee_4_sp_3));
        this.sportTypes.put(3, MainApplication.getInstance().getResources().getString(R.string.xee_4_sp_4));
        this.sportTypes.put(5, MainApplication.getInstance().getResources().getString(R.string.xee_4_sp_5));
        this.sportTypes.put(6, MainApplication.getInstance().getResources().getString(R.string.xee_4_sp_6));
        this.sportTypes.put(7, MainApplication.getInstance().getResources().getString(R.string.xee_4_sp_7));
        this.sportTypes.put(8, MainApplication.getInstance().getResources().getString(R.string.xee_4_sp_8));
        this.sportTypes.put(9, "");
        // notificationLoad runs first so the per-app preference keys already exist before any send
        // method reads them. init then fills the DBHelper caches that every data listener reads
        // through get(date), and only after that does the Bluetooth state listener start reacting.
        notificationLoad();
        init();
        registerBluetoothStateListener();
        // Starts with an empty alarm list. queryAllAlarmClock fills it from the watch after each
        // connect.
        this.deviceAlarmList = new ArrayList<>();
        this.deviceLongSit = new CommonLongSitModel();
        this.isDeviceConnected = false;
    }

    private void registerBluetoothStateListener() {

        // Uses the VPOperateManager singleton only to learn when the adapter turns on or off. The
        // status goes to mBluetoothStateListener, which starts a scan or stops one.
        VPOperateManager.getMangerInstance(MainApplication.getInstance()).
                registerBluetoothStateListener(mBluetoothStateListener);
    }

    private static final long SCAN_PERIOD = 10000;
    private static final String TAG = "LW03";

    @Override
    public void deviceSearchConnect(Object device_mac, Object device_name) {
        // With the adapter off, the method only logs and returns. The scheduler's connection retry
        // or the Bluetooth-on callback calls it again later.
        if (BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            Log.i(TAG, "BLUETOOTH ADAPTER OPEN");
            // A null MAC starts no scan. The string PREF_FILES.NOT_EXIST_STRING is not null,
            // though, so when it is passed in from preferences a scan starts with that value as
            // the filter address.
            if (device_mac == null) {
                Log.i(TAG, "DEVICE NOT EXIST SEARCH NOT START");
            } else {
                Log.i(TAG, "DEVICE EXIST SEARCH START");
                // The previous scan is stopped first, so each call replaces scanCallback with the
                // only running scan and stopScan elsewhere stops it.
                if (scanner != null) {
                    scanner.stopScan(scanCallback);
                }
                scanner = BluetoothLeScannerCompat.getScanner();
                scanCallback =
                        new ScanCallback() {
                            @Override
                            public void onScanResult(int callbackType, ScanResult result) {
                                super.onScanResult(callbackType, result);
                                Log.i(TAG, "onScanResult Found MAC -->" + result.getDevice().getAddress() + " Xee-3 Mac -->" + device_mac.toString());
                                // The filter already limits results to this address, and this
                                // string check repeats the match inside the callback. Both the
                                // filter and this check compare the address exactly as stored.
                                if (result.getDevice().getAddress().equals(device_mac.toString())) {
                                    // The adapter can turn off between the scan result and this
                                    // line. The connect happens only while it is still enabled,
                                    // and otherwise the scan keeps running until the Bluetooth-off
                                    // branch stops it.
                                    if (BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                                        deviceConnect(device_mac, device_name);
                                        // The scan stops right after the connect starts, so later
                                        // results for the same address do not open a second
                                        // connection.
                                        scanner.stopScan(scanCallback);
                                    }
                                }
                            }

                            @Override
                            public void onBatchScanResults(List<ScanResult> results) {
                                super.onBatchScanResults(results);
                                for (ScanResult result : results) {
                                    Log.i(TAG, "onBatchScanResults Found MAC -->" + result.getDevice().getAddress() + " Xee-4 Mac -->" + device_mac.toString());
                                    if (result.getDevice().getAddress().equals(device_mac.toString())) {
                                        if (BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                                            deviceConnect(device_mac, device_name);
                                            scanner.stopScan(scanCallback);
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onScanFailed(int errorCode) {
                                super.onScanFailed(errorCode);
                            }
                        };
                // Sets low-latency scanning with extended advertising allowed (setLegacy false)
                // and with hardware batching off. The scanner itself still collects results and
                // delivers them once per second.
                ScanSettings scanSettings = new ScanSettings.Builder()
                        .setLegacy(false)
                        .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).setUseHardwareBatchingIfSupported(false)
                        .setReportDelay(1000L).build();
                List<ScanFilter> scanFilters = new ArrayList<>();
                // A filter on the hardware address so that only the saved watch is reported.
                scanFilters.add(new ScanFilter.Builder().setDeviceAddress(device_mac.toString()).build());
                scanner.startScan(scanFilters, scanSettings, scanCallback);
            }
        } else {
            Log.i(TAG, "BLUETOOTH ADAPTER CLOSE");
        }
    }


    /* BLUETOOTH STATUS LISTENER */
    private final IABluetoothStateListener mBluetoothStateListener = status -> {
        // The SDK listener is registered for the whole app, so it acts only when the active device
        // model in DBHelper is of this type. Otherwise every field here, previousBluetoothStatus
        // included, stays unchanged.
        if (DBHelper.getInstance().mDeviceModel.deviceType == DEVICE_TYPES.XEE4) {
            // "x1Data" is the preference file that mConnectionListener writes on connect. The
            // saved name and MAC therefore exist only after one successful connection.
            SharedPreferences prefs = MainApplication.getInstance().getSharedPreferences("x1Data", Context.MODE_PRIVATE);
            String device_name = prefs.getString("device_name", PREF_FILES.NOT_EXIST_STRING);
            String device_mac = prefs.getString("device_mac", PREF_FILES.NOT_EXIST_STRING);
            if (status) {
                Log.i(TAG, "BLUETOOTH ADAPTER OPEN");
                if (device_mac == PREF_FILES.NOT_EXIST_STRING) {
                    Log.i(TAG, "DEVICE NOT EXIST SEARCH NOT START");
                } else {
                    Log.i(TAG, "DEVICE EXIST SEARCH START");
                    // When Bluetooth comes back on, the saved watch is searched for again, so the
                    // user does not have to reconnect by hand.
                    deviceSearchConnect(device_mac, device_name);
                }
            } else {
                Log.i(TAG, "BLUETOOTH ADAPTER CLOSE");
                // Stops any scan still running so that it cannot find the watch and connect while
                // the adapter is off.
                if (scanner != null) {
                    scanner.stopScan(scanCallback);
                }
                // getString with a non-null default never returns null, so this branch always runs
                // and the disconnect depends only on isDeviceConnected.
                if (device_mac != null) {
                    if (isDeviceConnected) {
                        Log.i(TAG, "BLUETOOTH ADAPTER CLOSE DEVICE WAS CONNECTED DISCONNECT DEVICE");
                        // mBleDevice is set whenever isDeviceConnected is true, because that flag
                        // turns true only through the listener that deviceConnect registers. If
                        // the SDK then reports state 0, the connection listener sees the adapter
                        // off and starts no scan.
                        mBleDevice.disconnect();
                    }
                } else {
                    Log.i(TAG, "BLUETOOTH ADAPTER CLOSE DEVICE WAS NOT CONNECTED DO NOTHING");
                }
            }
            // Records the latest adapter state. Nothing in this class reads it again.
            previousBluetoothStatus = status;
        }
    };

    /* LW03 DEVICE CALLBACKS */

    CRPStepsCategoryChangeListener mStepsCategoryChangeListener = stepsCategoryInfo -> {
        // Only logs the per-interval step counts of the category report. Nothing is saved.
        List<Integer> stepsList = stepsCategoryInfo.getStepsList();
        Log.d(TAG, "onStepsCategoryChange size: " + stepsList.size());
        for (int i = 0; i < stepsList.size(); i++) {
            Log.d(TAG, "onStepsCategoryChange: " + stepsList.get(i));
        }
    };

    /* LW03 CONNECTION CALLBACK */
    // states: 0 = disconnected, 1 = connecting, 2 = connected
    CRPBleConnectionStateListener mConnectionListener = state -> {
        // State 0 clears the connected flag and starts the reconnect loop: a scan, then
        // deviceConnect on a match, then state 2 again. The states are the raw integers shown in
        // the comment above.
        switch (state) {
            case 0:
                Log.d(TAG, "CONNECTION : STATE_DISCONNECTED");
                mConnectionStatus = 0;
                isDeviceConnected = false;
                // Connection observers get the flag as the string "false" or "true", not as a
                // boolean.
                ObServerHelper.getInstance().notifyConnectObservers("false");
                final  SharedPreferences prefs = MainApplication.getInstance().getSharedPreferences("x1Data", Context.MODE_PRIVATE);
                String device_name = prefs.getString("device_name", PREF_FILES.NOT_EXIST_STRING);
                String device_mac = prefs.getString("device_mac", PREF_FILES.NOT_EXIST_STRING);
                if (device_mac == PREF_FILES.NOT_EXIST_STRING) {
                    Log.i(TAG, "DEVICE NOT EXIST DO NOTHING");
                } else {
                    Log.i(TAG, "DEVICE EXIST");
                    // A drop caused by turning the adapter off starts no scan here.
                    // mBluetoothStateListener starts one when the adapter comes back on.
                    if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                        Log.i(TAG, "BLUETOOTH ADAPTER CLOSE SEARCH NOT START");
                        // BLUETOOTH OFF DO NOTHING
                    } else {
                        deviceSearchConnect(device_mac, device_name);
                        Log.i(TAG, "BLUETOOTH ADAPTER OPEN SEARCH START");
                    }
                }
                break;
            case 1:
                Log.d(TAG, "CONNECTION : STATE_CONNECTING");
                mConnectionStatus = 1;
                // The flag stays false while the link is connecting, so the send methods drop
                // notifications until state 2 arrives.
                isDeviceConnected = false;
                break;
            case 2:
                Log.d(TAG, "CONNECTION : STATE_CONNECTED");
                mConnectionStatus = 2;
                isDeviceConnected = true;
                ObServerHelper.getInstance().notifyConnectObservers("true");
                final SharedPreferences prefDevice = MainApplication.getInstance().getSharedPreferences("x1Data", Context.MODE_PRIVATE);
                SharedPreferences.Editor editorDevice = prefDevice.edit();
                // Saves the MAC, name and type, so that after a restart the scheduler and the
                // Bluetooth listener can find this watch again. Each put is applied on its own,
                // and an editor keeps pending changes after apply, so later applies write earlier
                // keys again without changing them.
                editorDevice.putString("device_mac", mAddress.toString()).apply();
                editorDevice.putString("device_name", mName.toString()).apply();
                editorDevice.putInt("device_type", DEVICE_TYPES.XEE4).apply();
                editorDevice.putBoolean("device_status", true).apply();
                // Runs in this order once connected: set the watch clock, start continuous heart
                // measurement, turn on timed heart measurement, then ask for version, sedentary
                // state and alarms. Each answer arrives later through its own callback.
                mBleConnection.syncTime();
                mBleConnection.startMeasureDynamicRate();
                mBleConnection.enableTimingMeasureHeartRate(1);
                mBleConnection.queryDeviceVersion(new CRPDeviceVersionCallback() {
                    @Override
                    public void onDeviceVersion(int version) {
                        // Stores the version as a decimal string in the base model field.
                        deviceVersion = version + "";
                    }
                });
                mBleConnection.querySedentaryReminder(new CRPDeviceSedentaryReminderCallback() {
                    @Override
                    public void onSedentaryReminder(boolean isEnabled) {
                        // Only the on/off state of the sedentary reminder is read, and no interval
                        // is read.
                        deviceLongSit.OnOff = isEnabled;
                    }
                });
                mBleConnection.queryAllAlarmClock(new CRPDeviceAlarmClockCallback() {
                    @Override
                    public void onAlarmClock(List<CRPAlarmClockInfo> alarmClockInfoList) {
                        // The watch's list replaces the one read on an earlier connect.
                        deviceAlarmList = new ArrayList<>();
                        for (CRPAlarmClockInfo alarm : alarmClockInfoList) {
                            CommonAlarmModel commonAlarmModel = new CommonAlarmModel();
                            commonAlarmModel.Id = alarm.getId();
                            commonAlarmModel.Hour = alarm.getHour();
                            commonAlarmModel.Minute = alarm.getMinute();
                            commonAlarmModel.OnOff = alarm.isEnable();
                            // Integer.toBinaryString drops leading zeros, so the mask is padded on
                            // the left to seven characters. Repeat[0] ends up as the highest of
                            // the seven bits and Repeat[6] as the lowest. For example, mode 5
                            // gives "101", which becomes "0000101", so only Repeat[4] and
                            // Repeat[6] are true.
                            String binary = Integer.toBinaryString(alarm.getRepeatMode());
                            String[] arr = new String[7];
                            // toBinaryString never returns an empty string, so this test is true
                            // whenever the string is shorter than seven characters. A string that
                            // is already seven characters long gets a padding count of zero.
                            if (7 - binary.length() < 7) {
                                int repetitionCount = 7 - binary.length();
                                while (repetitionCount != 0) {
                                    binary = "0" + binary;
                                    repetitionCount--;
                                }
                            }
                            // The loop runs once per character of the padded string, so a mask of
                            // seven bits fills Repeat[0] to Repeat[6]. It depends on
                            // CommonAlarmModel.Repeat having at least that many slots.
                            for (int i = 0; i < binary.length(); ++i) {
                                arr[i] = binary.substring(i, i + 1);
                                commonAlarmModel.Repeat[i] = !arr[i].equals("0");
                            }
                            deviceAlarmList.add(commonAlarmModel);
                        }
                    }
                });
                break;
            default:
                break;
        }

    };

    /* LW03 Step SYNC Settings*/
    CRPStepChangeListener mStepChangeListener = new CRPStepChangeListener() {
        @Override
        public void onStepChange(CRPStepInfo stepInfo) {
            Log.d(TAG, "step: " + stepInfo.getSteps());
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            String currentDate = df.format(Calendar.getInstance().getTime());
            // The daily caches are keyed by "yyyy-MM-dd" strings. This method and the other
            // writers must use exactly that pattern or a day's record is not found.
            StepDataDaily stepDataDaily = DBHelper.getInstance().dbStepData.get(currentDate);
            if (stepDataDaily != null) {
                // The watch reports today's running totals, so they replace the stored values
                // instead of being added to them. Calories and distance are stored as strings.
                stepDataDaily.setStepCount(stepInfo.getSteps());
                stepDataDaily.setBurnedCalorie(String.valueOf(stepInfo.getCalories()));
                stepDataDaily.setDistance(String.valueOf(stepInfo.getDistance()));
                stepDataDaily.save();
                DBHelper.getInstance().dbStepData.put(currentDate, stepDataDaily);
            } else {
                stepDataDaily = new StepDataDaily();
                stepDataDaily.setStepCount(stepInfo.getSteps());
                stepDataDaily.setBurnedCalorie(String.valueOf(stepInfo.getCalories()));
                stepDataDaily.setDistance(String.valueOf(stepInfo.getDistance()));
                stepDataDaily.setDate(currentDate);
                // Calendar.MONTH counts from 0, so 1 is added to store the months as 1 to 12.
                stepDataDaily.setMonth(Calendar.getInstance().get(Calendar.MONTH) + 1);
                DBHelper.getInstance().dbStepData.put(currentDate, stepDataDaily);
                stepDataDaily.save();
            }
            // Step observers are notified only for today's update, and no notification follows the
            // past-day writes below.
            ObServerHelper.getInstance().notifyStepDataObservers(null);
        }

        @Override
        public void onPastStepChange(int pastDay, CRPStepInfo stepInfo) {
            // pastDay 1 is written under yesterday's date and pastDay 2 under the day before. The
            // scheduler asks for exactly these two values, and any other pastDay is only logged.
            if (pastDay == 1) {
                Log.d(TAG, "step: " + stepInfo.getSteps());
                StepDataDaily stepDataDaily = DBHelper.getInstance().dbStepData.get(getYesterdayDateString(-1));
                if (stepDataDaily != null) {
                    stepDataDaily.setStepCount(stepInfo.getSteps());
                    stepDataDaily.setBurnedCalorie(String.valueOf(stepInfo.getCalories()));
                    stepDataDaily.setDistance(String.valueOf(stepInfo.getDistance()));
                    stepDataDaily.save();
                    DBHelper.getInstance().dbStepData.put(getYesterdayDateString(-1), stepDataDaily);
                } else {
                    stepDataDaily = new StepDataDaily();
                    stepDataDaily.setStepCount(stepInfo.getSteps());
                    stepDataDaily.setBurnedCalorie(String.valueOf(stepInfo.getCalories()));
                    stepDataDaily.setDistance(String.valueOf(stepInfo.getDistance()));
                    stepDataDaily.setDate(getYesterdayDateString(-1));
                    // Characters 5 to 7 of a "yyyy-MM-dd" string are the two-digit month, which
                    // parses to 1 to 12 and matches the today branch.
                    stepDataDaily.setMonth(Integer.parseInt(getYesterdayDateString(-1).substring(5, 7)));
                    DBHelper.getInstance().dbStepData.put(getYesterdayDateString(-1), stepDataDaily);
                    stepDataDaily.save();
                }
            } else if (pastDay == 2) {
                Log.d(TAG, "step: " + stepInfo.getSteps());
                StepDataDaily stepDataDaily = DBHelper.getInstance().dbStepData.get(getYesterdayDateString(-2));
                if (stepDataDaily != null) {
                    stepDataDaily.setStepCount(stepInfo.getSteps());
                    stepDataDaily.setBurnedCalorie(String.valueOf(stepInfo.getCalories()));
                    stepDataDaily.setDistance(String.valueOf(stepInfo.getDistance()));
                    stepDataDaily.save();
                    DBHelper.getInstance().dbStepData.put(getYesterdayDateString(-2), stepDataDaily);
                } else {
                    stepDataDaily = new StepDataDaily();
                    stepDataDaily.setStepCount(stepInfo.getSteps());
                    stepDataDaily.setBurnedCalorie(String.valueOf(stepInfo.getCalories()));
                    stepDataDaily.setDistance(String.valueOf(stepInfo.getDistance()));
                    stepDataDaily.setDate(getYesterdayDateString(-2));
                    stepDataDaily.setMonth(Integer.parseInt(getYesterdayDateString(-2).substring(5, 7)));
                    DBHelper.getInstance().dbStepData.put(getYesterdayDateString(-2), stepDataDaily);
                    stepDataDaily.save();
                }
            }
            Log.d(TAG, "onPastStepChange: " + stepInfo.getSteps());
        }
    };


    /* LW03 SLEEP SYNC Settings*/
    CRPSleepChangeListener mSleepChangeListener = new CRPSleepChangeListener() {
        @Override
        public void onSleepChange(CRPSleepInfo sleepInfo) {
            // A report without sleep details is skipped, because the wake time is taken from the
            // end time of the last detail entry.
            if (sleepInfo.getDetails() == null) return;
            // Last night's sleep is stored under yesterday's date, and only if that date has no
            // record yet. The first report for a day is kept and later reports are ignored.
            SleepDataDaily sleepDataDaily = DBHelper.getInstance().dbSleepData.get(getYesterdayDateString(-1));
            if (sleepDataDaily != null) {
                return;
            } else {
                sleepDataDaily = new SleepDataDaily();
                sleepDataDaily.setMonth(Integer.parseInt(getYesterdayDateString(-1).substring(5, 7)));
                sleepDataDaily.setDate(getYesterdayDateString(-1));
                sleepDataDaily.setSleepTime(sleepInfo.getTotalTime());
                // The total is counted in minutes and split into hours and minutes. For example,
                // 425 gives an hour value of 7 and a minute value of 5.
                sleepDataDaily.setSleepHour(Integer.valueOf(getTimeHour(sleepInfo.getTotalTime())));
                sleepDataDaily.setSleepMinute(Integer.valueOf(getTimeMinute(sleepInfo.getTotalTime())));
                // Deep and light sleep keep only whole hours, so 95 minutes of deep sleep is
                // stored as 1.
                sleepDataDaily.setDeepHour(Integer.valueOf(getTimeHour(sleepInfo.getRestfulTime())));
                sleepDataDaily.setLightHour(Integer.valueOf(getTimeHour(sleepInfo.getLightTime())));
                // The wake time is today's date plus the "H:m" end time of the last detail entry,
                // with no zero padding, for example "… 7:5".
                sleepDataDaily.setWakeTime((new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).
                        format(new Date())) + " " + getTime(sleepInfo.getDetails().get(sleepInfo.getDetails().size() - 1).getEndTime()));
                sleepDataDaily.save();
                DBHelper.getInstance().dbSleepData.put(sleepDataDaily.getDate(), sleepDataDaily);
                ObServerHelper.getInstance().notifySleepDataObservers(null);
            }
        }

        @Override
        public void onPastSleepChange(int pastDay, CRPSleepInfo sleepInfo) {
            // pastDay 3 fills the record two days back and pastDay 4 the one three days back.
            // These are the values the scheduler passes to syncPastSleep. Each day is written only
            // when it has no record yet, as in onSleepChange, and no sleep observers are notified.
            if (pastDay == 3) {
                if (sleepInfo.getDetails() == null) return;
                SleepDataDaily sleepDataDaily = DBHelper.getInstance().dbSleepData.get(getYesterdayDateString(-2));
                if (sleepDataDaily != null) {
                    return;
                } else {
                    sleepDataDaily = new SleepDataDaily();
                    sleepDataDaily.setMonth(Integer.parseInt(getYesterdayDateString(-2).substring(5, 7)));
                    sleepDataDaily.setDate(getYesterdayDateString(-2));
                    sleepDataDaily.setSleepTime(sleepInfo.getTotalTime());
                    sleepDataDaily.setSleepHour(Integer.valueOf(getTimeHour(sleepInfo.getTotalTime())));
                    sleepDataDaily.setSleepMinute(Integer.valueOf(getTimeMinute(sleepInfo.getTotalTime())));
                    sleepDataDaily.setDeepHour(Integer.valueOf(getTimeHour(sleepInfo.getRestfulTime())));
                    sleepDataDaily.setLightHour(Integer.valueOf(getTimeHour(sleepInfo.getLightTime())));
                    sleepDataDaily.setWakeTime(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date())
                            + " " + getTime(sleepInfo.getDetails().get(sleepInfo.getDetails().size() - 1).getEndTime()));
                    sleepDataDaily.save();
                    DBHelper.getInstance().dbSleepData.put(sleepDataDaily.getDate(), sleepDataDaily);
                }
            } else if (pastDay == 4) {
                if (sleepInfo.getDetails() == null) return;
                SleepDataDaily sleepDataDaily = DBHelper.getInstance().dbSleepData.get(getYesterdayDateString(-3));
                if (sleepDataDaily != null) {
                    return;
                } else {
                    sleepDataDaily = new SleepDataDaily();
                    sleepDataDaily.setMonth(Integer.parseInt(getYesterdayDateString(-3).substring(5, 7)));
                    sleepDataDaily.setDate(getYesterdayDateString(-3));
                    sleepDataDaily.setSleepTime(sleepInfo.getTotalTime());
                    sleepDataDaily.setSleepHour(Integer.valueOf(getTimeHour(sleepInfo.getTotalTime())));
                    sleepDataDaily.setSleepMinute(Integer.valueOf(getTimeMinute(sleepInfo.getTotalTime())));
                    sleepDataDaily.setDeepHour(Integer.valueOf(getTimeHour(sleepInfo.getRestfulTime())));
                    sleepDataDaily.setLightHour(Integer.valueOf(getTimeHour(sleepInfo.getLightTime())));
                    sleepDataDaily.setWakeTime(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date())
                            + " " + getTime(sleepInfo.getDetails().get(sleepInfo.getDetails().size() - 1).getEndTime()));
                    sleepDataDaily.save();
                    DBHelper.getInstance().dbSleepData.put(sleepDataDaily.getDate(), sleepDataDaily);
                }
            }
        }
    };


    /* LW03 HEART SYNC Settings*/

    private int heartQueryCounter;
    CRPHeartRateChangeListener mHeartRateChangListener = new CRPHeartRateChangeListener() {
        @Override
        public void onMeasuring(int heartRate) {
            Log.d(TAG, "onMeasuring: " + heartRate);
            HeartDataDaily heartDataDaily = DBHelper.getInstance().dbHeartData.get(new SimpleDateFormat("yyyy-MM-dd",
                    Locale.getDefault()).format(new Date()));
            if (heartDataDaily != null) {
                // Rebuilds the sum from the stored average and count, adds the new reading and
                // divides by the new count with integer division. For example, an average of 70
                // over 2 readings plus 76 gives 216 / 3 = 72. The floor therefore does nothing
                // more.
                int heartRateSum = heartDataDaily.getAvg() * heartDataDaily.getDayCount() + heartRate;
                heartDataDaily.setDayCount(heartDataDaily.getDayCount() + 1);
                heartDataDaily.setAvg((int) Math.floor(heartRateSum / heartDataDaily.getDayCount()));
                // The comparisons include equality, so a repeated maximum or minimum is written
                // again without any change.
                if (heartDataDaily.getMax() <= heartRate) heartDataDaily.setMax(heartRate);
                if (heartDataDaily.getMin() >= heartRate) heartDataDaily.setMin(heartRate);
                DBHelper.getInstance().dbHeartData.put(heartDataDaily.getDate(), heartDataDaily);
                heartDataDaily.save();
            } else {
                // The first reading of the day sets the minimum, average and maximum to that value
                // and the count to 1, so the running average above starts from a correct sum.
                heartDataDaily = new HeartDataDaily();
                heartDataDaily.setMin(heartRate);
                heartDataDaily.setAvg(heartRate);
                heartDataDaily.setMax(heartRate);
                heartDataDaily.setDayCount(1);
                heartDataDaily.setMonth(Calendar.getInstance().get(Calendar.MONTH) + 1);
                heartDataDaily.setDate(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date()));
                DBHelper.getInstance().dbHeartData.put(heartDataDaily.getDate(), heartDataDaily);
                heartDataDaily.save();
            }
            ObServerHelper.getInstance().notifyHeartDataObservers(null);
        }

        @Override
        public void onOnceMeasureComplete(int heartRate) {
            // A single measurement goes into the same daily min/avg/max record as the continuous
            // readings in onMeasuring and adds one to the same count.
            Log.d(TAG, "onOnceMeasureComplete: " + heartRate);
            HeartDataDaily heartDataDaily = DBHelper.getInstance().dbHeartData.get(new SimpleDateFormat("yyyy-MM-dd",
                    Locale.getDefault()).format(new Date()));
            if (heartDataDaily != null) {
                int heartRateSum = heartDataDaily.getAvg() * heartDataDaily.getDayCount() + heartRate;
                heartDataDaily.setDayCount(heartDataDaily.getDayCount() + 1);
                heartDataDaily.setAvg((int) Math.floor(heartRateSum / heartDataDaily.getDayCount()));
                if (heartDataDaily.getMax() <= heartRate) heartDataDaily.setMax(heartRate);
                if (heartDataDaily.getMin() >= heartRate) heartDataDaily.setMin(heartRate);
                DBHelper.getInstance().dbHeartData.put(heartDataDaily.getDate(), heartDataDaily);
                heartDataDaily.save();
            } else {
                heartDataDaily = new HeartDataDaily();
                heartDataDaily.setMin(heartRate);
                heartDataDaily.setAvg(heartRate);
                heartDataDaily.setMax(heartRate);
                heartDataDaily.setDayCount(1);
                heartDataDaily.setMonth(Calendar.getInstance().get(Calendar.MONTH) + 1);
                heartDataDaily.setDate(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date()));
                DBHelper.getInstance().dbHeartData.put(heartDataDaily.getDate(), heartDataDaily);
                heartDataDaily.save();
            }
            ObServerHelper.getInstance().notifyHeartDataObservers(null);
        }

        @Override
        public void onMeasureComplete(CRPHistoryDynamicRateType crpHistoryDynamicRateType, CRPHeartRateInfo crpHeartRateInfo) {

        }

        @Override
        public void on24HourMeasureResult(CRPHeartRateInfo crpHeartRateInfo) {

        }

        @Override
        public void onMovementMeasureResult(List<CRPMovementHeartRateInfo> heartRateInfoList) {
            // Null entries and entries with zero calories are skipped. Each remaining entry
            // becomes an activity record only if its start day has no activity yet, so on any day
            // the first stored movement is the only one kept.
            for (CRPMovementHeartRateInfo movement : heartRateInfoList) {
                if (movement == null) continue;
                if (movement.getCalories() == 0) continue;
                Log.d(TAG, "onMovementMeasureResult getCalories: " + movement.getCalories());
                Log.d(TAG, "onMovementMeasureResult getDistance: " + movement.getDistance());
                Log.d(TAG, "onMovementMeasureResult getType: " + movement.getType());
                Log.d(TAG, "onMovementMeasureResult getValidTime: " + movement.getValidTime());
                Log.d(TAG, "onMovementMeasureResult getEndTime: " + movement.getEndTime());
                Log.d(TAG, "onMovementMeasureResult getStartTime: " + movement.getStartTime());
                Log.d(TAG, "onMovementMeasureResult getSteps: " + movement.getSteps());
                // The start and end values are passed to new Date(long) and so are read as epoch
                // milliseconds, then formatted to days. The begin and end times of the activity
                // are therefore dates without a time of day.
                Date date = new Date(movement.getStartTime());
                Date dateEnd = new Date(movement.getEndTime());
                Format dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                String startDate = dateFormat.format(date);
                String endDate = dateFormat.format(dateEnd);
                ActivityData data = DBHelper.getInstance().dbActivityData.get(startDate);
                if (data == null) {
                    data = new ActivityData();
                    data.setTotalDis(movement.getDistance());
                    data.setTotalCal(movement.getCalories());
                    data.setTotalTime(movement.getValidTime());
                    data.setBeginTime(startDate);
                    data.setTotalStep(movement.getSteps());
                    data.setEndTime(endDate);
                    data.setType(movement.getType());
                    data.setDate(startDate);
                    data.save();
                    // The record is cached under its begin day, which is the same key that is
                    // checked above.
                    DBHelper.getInstance().dbActivityData.put(data.getBeginTime(), data);

                    ObServerHelper.getInstance().notifySportDataObservers(null);
                }
            }
        }
    };


    /* LW03 BLOOD PRESSURE SYNC Settings*/
    CRPBloodPressureChangeListener mBloodPressureChangeListener = new CRPBloodPressureChangeListener() {
        @Override
        public void onBloodPressureChange(int systolicBloodPressure, int diastolicBloodPressure) {
            Log.d(TAG, "BLOOD " + "SBP: " + systolicBloodPressure + "DBP: " + diastolicBloodPressure);
            // The key is the date plus HH:mm:ss, so each reading gets its own record unless two
            // arrive within the same second. In that case the later one replaces the first in the
            // cache.
            String saveDate = (new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date())) + " " + new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(Calendar.getInstance().getTime());
            BloodDataDaily dataDaily = new BloodDataDaily();
            // A fixed heart-rate value of 10 is stored with every blood-pressure record, because
            // the callback gives only the two pressures.
            dataDaily.setHeartRate(10);
            dataDaily.setDbp(diastolicBloodPressure);
            dataDaily.setSbp(systolicBloodPressure);
            dataDaily.setDate(saveDate);
            dataDaily.setMonth(Calendar.getInstance().get(Calendar.MONTH) + 1);
            // No observers are notified for blood-pressure or oxygen readings, unlike the step,
            // sleep and heart listeners.
            DBHelper.getInstance().dbBloodData.put(dataDaily.getDate(), dataDaily);
            dataDaily.save();
        }
    };

    /* LW03 OXYGEN SYNC Settings*/
    CRPBloodOxygenChangeListener mBloodOxygenChangeListener = new CRPBloodOxygenChangeListener() {
        @Override
        public void onBloodOxygenChange(int bloodOxygen) {
            Log.d(TAG, "O2 " + "VALUE: " + bloodOxygen);
            // Uses the same date-and-second key as blood pressure, so each oxygen reading becomes
            // its own record.
            String saveDate = (new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date())) + " " + new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(Calendar.getInstance().getTime());
            O2DataDaily dataDaily = new O2DataDaily();
            dataDaily.setO2(bloodOxygen);
            dataDaily.setDate(saveDate);
            dataDaily.setMonth(Calendar.getInstance().get(Calendar.MONTH) + 1);
            DBHelper.getInstance().dbO2Data.put(dataDaily.getDate(), dataDaily);
            dataDaily.save();
        }

        @Override
        public void onTimingMeasureResult(CRPBloodOxygenInfo crpBloodOxygenInfo) {

        }

        @Override
        public void onTimingMeasure(int i) {

        }
    };


    /* LW03 ECG MEASURE Settings*/
    CRPBleECGChangeListener mECGChangeListener = new CRPBleECGChangeListener() {
        @Override
        public void onMeasureComplete() {
            Log.d(TAG, "onMeasureComplete");
        }

        @Override
        public void onTransCpmplete(Date date) {
            Log.d(TAG, "onTransCpmplete");
        }

        @Override
        public void onCancel() {
            Log.d(TAG, "onCancel");
        }

        @Override
        public void onFail() {
            Log.d(TAG, "onFail");
        }

        @Override
        public void onECGChange(int[] ecg) {
            // ECG samples are only logged, one line per value, and nothing is stored.
            for (int i = 0; i < ecg.length; i++) {
                Log.d(TAG, "ecg: " + ecg[i]);
            }
        }
    };


    /* LW03 FIND PHONE */
    CRPFindPhoneListener mFindPhoneListener = new CRPFindPhoneListener() {
        @Override
        public void onFindPhone() {
            Log.d(TAG, "onFindPhone");
            // Uses the default alarm sound so that the phone can be heard when it is found.
            Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
            // isPlaying stops a second request from starting another ringtone while one is still
            // playing. A request during the 10 seconds of ringing is ignored.
            if (!isPlaying) {
                isPlaying = true;
                ringtoneSound = RingtoneManager.getRingtone(MainApplication.getInstance().getApplicationContext(), notification);
                ringtoneSound.play();
                // new Handler() binds to the Looper of the calling thread, so this callback has to
                // arrive on a thread that has one for the delayed stop to run.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() { // stop ringing after 10 seconds
                        ringtoneSound.stop();
                        isPlaying = false;
                    }
                }, 10000);
            }
        }

        @Override
        public void onFindPhoneComplete() {
            Log.d(TAG, "onFindPhoneComplete");
        }
    };


    /* LW03 PHONE OPERATION (MEDIA KEYS) */
    CRPPhoneOperationListener mPhoneListener = new CRPPhoneOperationListener() {
        @Override
        public void onOperationChange(int operation) {
            Log.d(TAG, "onOperationChange: " + operation);
            // TOGGLE sends play/pause, NEXT sends next, and any other code sends previous track.
            // Each sends a key-down event followed by a key-up event, as a physical media button
            // would.
            if (operation == LW03_MUSIC_CONTROL.TOGGLE) {
                AudioManager mAudioManager = (AudioManager) MainApplication.getInstance().getSystemService(Context.AUDIO_SERVICE);
                mAudioManager.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE));
                mAudioManager.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE));
            } else if (operation == LW03_MUSIC_CONTROL.NEXT) {
                AudioManager mAudioManager = (AudioManager) MainApplication.getInstance().getSystemService(Context.AUDIO_SERVICE);
                mAudioManager.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT));
                mAudioManager.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_NEXT));
            } else {
                AudioManager mAudioManager = (AudioManager) MainApplication.getInstance().getSystemService(Context.AUDIO_SERVICE);
                mAudioManager.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PREVIOUS));
                mAudioManager.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PREVIOUS));
            }

        }
    };


    /* LW03 Firmware Upgrade */
    CRPBleFirmwareUpgradeListener mFirmwareUpgradeListener = new CRPBleFirmwareUpgradeListener() {

        @Override
        public void onFirmwareDownloadStarting() {
            Log.d(TAG, "onFirmwareDownloadStarting");
        }

        @Override
        public void onFirmwareDownloadComplete() {
            Log.d(TAG, "onFirmwareDownloadComplete");
        }

        @Override
        public void onUpgradeProgressStarting() {
            Log.d(TAG, "onUpgradeProgressStarting");
        }

        @Override
        public void onUpgradeProgressChanged(int index, float grogress) {
            Log.d(TAG, "onUpgradeProgressChanged: " + index);
        }

        @Override
        public void onUpgradeCompleted() {
            Log.d(TAG, "onUpgradeCompleted");
            // abortFirmwareUpgrade is called both after a completed upgrade and after an error.
            // This listener is never registered in deviceConnect.
            mBleConnection.abortFirmwareUpgrade();
        }

        @Override
        public void onUpgradeAborted() {
            Log.d(TAG, "onUpgradeAborted");
        }

        @Override
        public void onError(int code, String message) {
            Log.d(TAG, "onError: " + code);
            mBleConnection.abortFirmwareUpgrade();
        }
    };

    /* LW03 MOVEMENT STATE*/
    CRPMovementStateListener mMovementStateListener = new CRPMovementStateListener() {
        @Override
        public void onMeasureState(int state) {
            Log.d(TAG, "MOVEMENT: " + state);
        }
    };

    /* LW03 CAMERA OPERATION*/
    CRPCameraOperationListener mCameraOperationListener = new CRPCameraOperationListener() {
        @Override
        public void onTakePhoto() {

        }
    };


    /**
     * Shared by the find-phone callback and its delayed stop: the ringtone that is playing and
     * whether one is playing.
     */
    Ringtone ringtoneSound;
    Boolean isPlaying = false;


    /**
     * Loads the DBHelper caches from the database. The data listeners look up their daily records
     * in those caches.
     */
    public void init() {
        DBHelper.getInstance().loadData();
    }

    /**
     * amount is a day offset from now, where -1 is yesterday and -2 the day before. Calendar.add
     * also handles month and year boundaries.
     */
    private Date yesterday(int amount) {
        final Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, amount);
        return cal.getTime();
    }

    /**
     * Returns the offset day as "yyyy-MM-dd", the key format of the daily caches. Callers use it
     * for every past-day record.
     */
    private String getYesterdayDateString(int amount) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return dateFormat.format(yesterday(amount));
    }

    @Override
    public void scheduleInit() {
        // The first tick runs at once and then one runs every MAIN_SYNC_TIME seconds. Each tick
        // advances all counters and then runs every job whose counter has reached its threshold.
        scheduledExecutorService.scheduleAtFixedRate(() -> {

            counterSyncHeart += SCHEDULE_TIMES.MAIN_SYNC_TIME;
            counterSyncSport += SCHEDULE_TIMES.MAIN_SYNC_TIME;
            counterSyncStep += SCHEDULE_TIMES.MAIN_SYNC_TIME;
            counterSyncSleep += SCHEDULE_TIMES.MAIN_SYNC_TIME;
            counterSyncConnection += SCHEDULE_TIMES.MAIN_SYNC_TIME;
            counterNotificationService += SCHEDULE_TIMES.MAIN_SYNC_TIME;
            // The saved device is read again on every tick, so a watch saved while the app runs is
            // picked up by the next connection retry.
            final SharedPreferences prefDevice = MainApplication.getInstance().getSharedPreferences("x1Data", Context.MODE_PRIVATE);
            String device_name = prefDevice.getString("device_name", PREF_FILES.NOT_EXIST_STRING);
            String device_mac = prefDevice.getString("device_mac", PREF_FILES.NOT_EXIST_STRING);
            // The counters are compared with ==, so a job runs only when its threshold is an exact
            // multiple of MAIN_SYNC_TIME. For example, with a 10-second tick, a threshold of 60
            // runs every sixth tick and a threshold of 65 never runs.
            if (counterSyncConnection == SCHEDULE_TIMES.SYNC_CONNECTION) {
                counterSyncConnection = 0;
                if (!isDeviceConnected) {
                    Log.i(TAG, "DEVICE_STILL_NOT_CONNECTED");
                    // Retries the connection while the watch is not connected. Each retry stops
                    // the previous scan and starts a new one.
                    deviceSearchConnect(device_mac, device_name);
                }
            }

            if (counterSyncStep == SCHEDULE_TIMES.LW_SYNC_STEP_DATA_TIME) {
                Log.i(TAG, "SYNC_STEP");
                counterSyncStep = 0;
                // The data requests are sent only when the last connection state was 2. Replies
                // come back through the listeners registered in deviceConnect.
                if (mConnectionStatus == 2) {
                    mBleConnection.syncStep();
                    // Asks for the last two past days, which onPastStepChange turns into yesterday
                    // and the day before.
                    mBleConnection.syncPastStep((byte) 1);
                    mBleConnection.syncPastStep((byte) 2);
                }
            }

            if (counterSyncSleep == SCHEDULE_TIMES.LW_SYNC_SLEEP_DATA_TIME) {
                Log.i(TAG, "SYNC_SLEEP");
                counterSyncSleep = 0;
                if (mConnectionStatus == 2) {
                    mBleConnection.syncSleep();
                    // Past sleep days 3 and 4 are the only values onPastSleepChange stores, two
                    // and three days back.
                    mBleConnection.syncPastSleep((byte) 3);
                    mBleConnection.syncPastSleep((byte) 4);
                }
            }
            if (counterSyncHeart == SCHEDULE_TIMES.LW_SYNC_HEALTH_DATA_TIME) {
                Log.i(TAG, "SYNC_HEART");
                counterSyncHeart = 0;
                if (mConnectionStatus == 2) {
                    mBleConnection.queryTodayHeartRate(2);
                    mBleConnection.queryTodayHeartRate(1);
                    mBleConnection.queryPastHeartRate();
                }
            }

            if (counterSyncSport == SCHEDULE_TIMES.LW_SYNC_SPORT_DATA_TIME) {
                counterSyncSport = 0;
                Log.i(TAG, "SYNC_SPORT");
                if (mConnectionStatus == 2) {
                    mBleConnection.queryMovementHeartRate();
                }
            }

            // When the user has allowed the notification listener but its service is not running,
            // the component is toggled and restarted so that notifications reach this class again.
            if (counterNotificationService == SCHEDULE_TIMES.SYNC_NOTIFICATION_SERVICE) {
                counterNotificationService = 0;
                Log.i(TAG, "NOTIFICATION_SERVICE");
                if (isNotificationServiceEnabled() && !isServiceRunning(AppNotificationManager.class)) {
                    toggleNotificationListenerService();
                    // NotificationListenerService.requestRebind exists from API 24 (N), so older
                    // versions only get the component toggle.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        MainApplication.getInstance().startService(new Intent(MainApplication.getInstance(), AppNotificationManager.class));
                        try {
                            // Any exception from the rebind request is ignored, and the next
                            // notification-service tick tries again.
                            NotificationListenerService.requestRebind(new ComponentName(MainApplication.getInstance(), AppNotificationManager.class));
                        } catch (Exception e) {
                        }
                        Log.d(TAG, "requestRebind");
                    }
                }
            }
        }, 0, SCHEDULE_TIMES.MAIN_SYNC_TIME, TimeUnit.SECONDS);
    }


    /**
     * Formats minutes as "H:m" without zero padding. For example, 425 gives "7:5" and 61 gives
     * "1:1". Adding Integer.parseInt("0") adds 0.
     */
    private String getTime(int min) {
        return String.valueOf(((min / 60) + Integer.parseInt("0"))) + ":" + String.valueOf(((min % 60) + Integer.parseInt("0")));
    }


    /**
     * Whole hours in a count of minutes, as a string, for example 125 gives "2".
     */
    private String getTimeHour(int min) {
        return String.valueOf(((min / 60) + Integer.parseInt("0")));
    }

    /**
     * Minutes left after the whole hours, as a string, for example 125 gives "5".
     */
    private String getTimeMinute(int min) {
        return String.valueOf(((min % 60) + Integer.parseInt("0")));
    }


    private static final int BACKGROUND_RUN_COUNT = 25;
    private int activityCounter = 0;

    /**
     * For each of the six per-app keys in "x1DataLw03", the saved choice is copied into
     * deviceNotificationStatus. A missing key is written as true, so a new install starts with
     * these notifications on. LinkedIn and Gmail have no key here.
     */
    private void notificationLoad() {
        final SharedPreferences prefs = MainApplication.getInstance().getSharedPreferences("x1DataLw03", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        if (prefs.contains("call")) {
            deviceNotificationStatus.put(NOTIFICATION.CALL, prefs.getBoolean("call", false));
        } else {
            // After this first write the send methods find the key, so their false default for
            // getBoolean matters only if the file is cleared.
            editor.putBoolean("call", true).apply();
            deviceNotificationStatus.put(NOTIFICATION.CALL, true);
        }
        if (prefs.contains("sms")) {
            deviceNotificationStatus.put(NOTIFICATION.SMS, prefs.getBoolean("sms", false));
        } else {
            editor.putBoolean("sms", true).apply();
            deviceNotificationStatus.put(NOTIFICATION.SMS, true);
        }
        if (prefs.contains("facebook")) {
            deviceNotificationStatus.put(NOTIFICATION.FACEBOOK, prefs.getBoolean("facebook", false));
        } else {
            editor.putBoolean("facebook", true).apply();
            deviceNotificationStatus.put(NOTIFICATION.FACEBOOK, true);
        }

        if (prefs.contains("instagram")) {
            deviceNotificationStatus.put(NOTIFICATION.INSTAGRAM, prefs.getBoolean("instagram", false));
        } else {
            editor.putBoolean("instagram", true).apply();
            deviceNotificationStatus.put(NOTIFICATION.INSTAGRAM, true);
        }
        if (prefs.contains("twitter")) {
            deviceNotificationStatus.put(NOTIFICATION.TWITTER, prefs.getBoolean("twitter", false));
        } else {
            editor.putBoolean("twitter", true).apply();
            deviceNotificationStatus.put(NOTIFICATION.TWITTER, true);
        }

        if (prefs.contains("whatsapp")) {
            deviceNotificationStatus.put(NOTIFICATION.WHATSAPP, prefs.getBoolean("whatsapp", false));
        } else {
            editor.putBoolean("whatsapp", true).apply();
            deviceNotificationStatus.put(NOTIFICATION.WHATSAPP, true);
        }
    }


    @Override
    public void scheduleStop() {
        // shutdownNow cancels the pending repeat and interrupts a tick that is running. The
        // executor cannot be restarted afterwards.
        scheduledExecutorService.shutdownNow();
        scheduledExecutorService.shutdown();

        // The scan is stopped too, so a stopped model does not connect in the background.
        if (scanner != null) {
            scanner.stopScan(scanCallback);
        }
    }

    @Override
    public void deviceDisconnect() {
        // The null check covers a disconnect that comes before any deviceConnect.
        if (mBleDevice != null) {
            mBleDevice.disconnect();
        }
        // Unlike deviceJustDisconnect, this also stops the scheduler and the scan, so no reconnect
        // follows. The connection listener can still start a scan if it reports state 0 after this
        // point.
        scheduleStop();
    }

    @Override
    public void deviceJustDisconnect() {

        // Drops the link but leaves the schedule running, so the connection retry reconnects the
        // saved watch on a later tick.
        if (mBleDevice != null) {
            mBleDevice.disconnect();
        }
    }

    private boolean isServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) MainApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null) {
            // Matches by fully qualified class name against the services that ActivityManager
            // reports, and the first match returns true. A null manager counts as not running.
            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                if (serviceClass.getName().equals(service.service.getClassName())) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }


    private boolean isNotificationServiceEnabled() {
        String pkgName = MainApplication.getInstance().getPackageName();
        final String flat = Settings.Secure.getString(MainApplication.getInstance().getContentResolver(),
                ENABLED_NOTIFICATION_LISTENERS);
        if (!TextUtils.isEmpty(flat)) {
            // Each entry is a flattened ComponentName. Entries that do not parse give null and are
            // skipped.
            final String[] names = flat.split(":");
            for (int i = 0; i < names.length; i++) {
                final ComponentName cn = ComponentName.unflattenFromString(names[i]);
                if (cn != null) {
                    // Only the package is compared, so any listener component of this app counts
                    // as enabled.
                    if (TextUtils.equals(pkgName, cn.getPackageName())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private void toggleNotificationListenerService() {
        PackageManager pm = MainApplication.getInstance().getPackageManager();

        // Turning the component off and then on again, while keeping the process alive, makes the
        // system drop its listener binding and create it again.
        pm.setComponentEnabledSetting(new ComponentName(MainApplication.getInstance(), AppNotificationManager.class),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);

        pm.setComponentEnabledSetting(new ComponentName(MainApplication.getInstance(), AppNotificationManager.class),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }


    @Override
    public void sendSocialNotification(int socialId, String socialName, String message) {
        // Every send method does nothing unless the connection listener has reported state 2.
        // Notifications that arrive while connecting or disconnected are dropped, not queued.
        if (isDeviceConnected) {
            SharedPreferences prefs = MainApplication.getInstance().getSharedPreferences("x1DataLw03", Context.MODE_PRIVATE);
            if (socialId == INTERCEPTED_NOTIFICATION_CODE.FACEBOOK_CODE) {
                // The preference is read at send time, so a setNotification change takes effect
                // with the next message. The false default matters only if notificationLoad never
                // wrote the key.
                if (prefs.getBoolean("facebook", false)) {
                    CRPMessageInfo crpMessageInfo = new CRPMessageInfo();
                    crpMessageInfo.setHs(true);
                    crpMessageInfo.setSmallScreen(true);
                    crpMessageInfo.setMessage(message);
                    // Each source has its own type code for the watch, while every message uses
                    // the same version code.
                    crpMessageInfo.setType(34);
                    crpMessageInfo.setVersionCode(177);
                    mBleConnection.sendMessage(crpMessageInfo);
                }
            } else if (socialId == INTERCEPTED_NOTIFICATION_CODE.WHATSAPP_CODE) {
                if (prefs.getBoolean("whatsapp", false)) {
                    CRPMessageInfo crpMessageInfo = new CRPMessageInfo();
                    crpMessageInfo.setHs(true);
                    crpMessageInfo.setSmallScreen(true);
                    crpMessageInfo.setMessage(message);
                    crpMessageInfo.setType(4);
                    crpMessageInfo.setVersionCode(177);
                    mBleConnection.sendMessage(crpMessageInfo);
                }
            } else if (socialId == INTERCEPTED_NOTIFICATION_CODE.INSTAGRAM_CODE) {
                if (prefs.getBoolean("instagram", false)) {
                    CRPMessageInfo crpMessageInfo = new CRPMessageInfo();
                    crpMessageInfo.setHs(true);
                    crpMessageInfo.setSmallScreen(true);
                    crpMessageInfo.setMessage(message);
                    crpMessageInfo.setType(6);
                    crpMessageInfo.setVersionCode(177);
                    mBleConnection.sendMessage(crpMessageInfo);
                }
            } else if (socialId == INTERCEPTED_NOTIFICATION_CODE.TWITTER_CODE) {
                if (prefs.getBoolean("twitter", false)) {
                    CRPMessageInfo crpMessageInfo = new CRPMessageInfo();
                    crpMessageInfo.setHs(true);
                    crpMessageInfo.setSmallScreen(true);
                    crpMessageInfo.setMessage(message);
                    crpMessageInfo.setType(35);
                    crpMessageInfo.setVersionCode(177);
                    mBleConnection.sendMessage(crpMessageInfo);
                }
            }
        }
    }

    @Override
    public void sendSMSNotification(String sms, String smsMessage) {
        if (isDeviceConnected) {
            SharedPreferences prefs = MainApplication.getInstance().getSharedPreferences("x1DataLw03", Context.MODE_PRIVATE);
            if (prefs.getBoolean("sms", false)) {
                CRPMessageInfo crpMessageInfo = new CRPMessageInfo();
                crpMessageInfo.setHs(true);
                crpMessageInfo.setSmallScreen(true);
                crpMessageInfo.setMessage(smsMessage);
                crpMessageInfo.setType(1);
                crpMessageInfo.setVersionCode(177);
                mBleConnection.sendMessage(crpMessageInfo);
            }
        }

    }

    @Override
    public void sendInComingCallNotification(String incomingCall) {
        if (isDeviceConnected) {
            SharedPreferences prefs = MainApplication.getInstance().getSharedPreferences("x1DataLw03", Context.MODE_PRIVATE);
            if (prefs.getBoolean("call", false)) {
                CRPMessageInfo crpMessageInfo = new CRPMessageInfo();
                crpMessageInfo.setHs(true);
                crpMessageInfo.setSmallScreen(true);
                crpMessageInfo.setMessage(incomingCall);
                // Calls use type 0 and SMS uses type 1. They go through the same sendMessage path
                // as the social notifications.
                crpMessageInfo.setType(0);
                crpMessageInfo.setVersionCode(177);
                mBleConnection.sendMessage(crpMessageInfo);
            }
        }

    }

    @Override
    public void sendStopCallNotification() {

    }

    @Override
    public void sendWeather(CurrentWeather weather) {

    }


    @Override
    public void deviceConnect(Object device_mac, Object device_name) {
        // The device comes from the client held by MainApplication, not from the mBleClient field
        // of this class, which is never assigned.
        mBleDevice = MainApplication.getInstance().mBleClient.getBleDevice(device_mac.toString());
        // connect() returns the connection object at once. The listeners set below are attached to
        // it before the mName and mAddress that the connected state needs are stored.
        mBleConnection = mBleDevice.connect();
        mBleConnection.setStepChangeListener(mStepChangeListener);
        mBleConnection.setSleepChangeListener(mSleepChangeListener);
        mBleConnection.setHeartRateChangeListener(mHeartRateChangListener);
        mBleConnection.setBloodPressureChangeListener(mBloodPressureChangeListener);
        mBleConnection.setBloodOxygenChangeListener(mBloodOxygenChangeListener);
        mBleConnection.setFindPhoneListener(mFindPhoneListener);
        mBleConnection.setECGChangeListener(mECGChangeListener, CRPEcgMeasureType.TYHX);
        mBleConnection.setStepsCategoryListener(mStepsCategoryChangeListener);
        mBleConnection.setPhoneOperationListener(mPhoneListener);
        mBleConnection.setMovementStateListener(mMovementStateListener);
        mBleConnection.setCameraOperationListener(mCameraOperationListener);
        // The connection listener is set last, after all data listeners. Its connected branch
        // starts queries whose replies rely on those listeners.
        mBleConnection.setConnectionStateListener(mConnectionListener);
        // Saved so that the connected-state branch can write this device to preferences.
        mName = device_name.toString();
        mAddress = device_mac.toString();
    }

    @Override
    public void deviceFirstConnect() {

    }

    @Override
    public void deviceFirstConnectWithBind(Object device_mac, Object device_name) {

    }

    @Override
    public void deviceSaveLongSit(CommonLongSitModel data) {
        deviceLongSit.OnOff = data.OnOff;
        // Only the on/off flag is sent to the watch, and the UI is then told through EventBus that
        // the change has been saved.
        mBleConnection.sendSedentaryReminder(deviceLongSit.OnOff);
        EventBus.getDefault().post(new CommonEventModel(true, COMMON_EVENT_TYPES.LONG_SIT_EVENT, null));
    }

    @Override
    public void deviceSaveAlarm(List<CommonAlarmModel> alarmList) {
        // Builds the repeat mask as the reverse of the decoding in queryAllAlarmClock. Repeat[0]
        // adds 64 and Repeat[6] adds 1, so Repeat[4] and Repeat[6] give 4 + 1 = 5.
        for (CommonAlarmModel alarm : alarmList) {
            CRPAlarmClockInfo newAlarm = new CRPAlarmClockInfo();
            newAlarm.setDate(new Date());
            // Each alarm is sent as enabled, whatever its OnOff field says.
            newAlarm.setEnable(true);
            newAlarm.setHour(alarm.Hour);
            newAlarm.setMinute(alarm.Minute);
            int repeatMode = alarm.Repeat[6] ? 0b1 : 0b0;
            repeatMode += alarm.Repeat[5] ? 0b10 : 0b0;
            repeatMode += alarm.Repeat[4] ? 0b100 : 0b0;
            repeatMode += alarm.Repeat[3] ? 0b1000 : 0b0;
            repeatMode += alarm.Repeat[2] ? 0b10000 : 0b0;
            repeatMode += alarm.Repeat[1] ? 0b100000 : 0b0;
            repeatMode += alarm.Repeat[0] ? 0b1000000 : 0b0;
            newAlarm.setRepeatMode(repeatMode);
            mBleConnection.sendAlarmClock(newAlarm);
        }
        // The list passed in becomes the cached list itself, without a copy, so later changes the
        // caller makes to it show up here.
        deviceAlarmList = alarmList;
        EventBus.getDefault().post(new CommonEventModel(true, COMMON_EVENT_TYPES.ALARM_EVENT, null));
    }


    @Override
    public void deviceDeleteAlarm(List<CommonAlarmModel> alarmList) {
        // Sends each alarm in the list with the same enabled flag and mask encoding as
        // deviceSaveAlarm, then takes the list as deviceAlarmList and posts the same alarm event.
        for (CommonAlarmModel alarm : alarmList) {
            CRPAlarmClockInfo newAlarm = new CRPAlarmClockInfo();
            newAlarm.setDate(new Date());
            newAlarm.setEnable(true);
            newAlarm.setHour(alarm.Hour);
            newAlarm.setMinute(alarm.Minute);
            int repeatMode = alarm.Repeat[6] ? 0b1 : 0b0;
            repeatMode += alarm.Repeat[5] ? 0b10 : 0b0;
            repeatMode += alarm.Repeat[4] ? 0b100 : 0b0;
            repeatMode += alarm.Repeat[3] ? 0b1000 : 0b0;
            repeatMode += alarm.Repeat[2] ? 0b10000 : 0b0;
            repeatMode += alarm.Repeat[1] ? 0b100000 : 0b0;
            repeatMode += alarm.Repeat[0] ? 0b1000000 : 0b0;
            newAlarm.setRepeatMode(repeatMode);
            mBleConnection.sendAlarmClock(newAlarm);
        }
        deviceAlarmList = alarmList;
        EventBus.getDefault().post(new CommonEventModel(true, COMMON_EVENT_TYPES.ALARM_EVENT, null));
    }


    @Override
    public String setNotification(int notificationId, boolean isEnabled) {
        // Any id is stored in the in-memory map. Only the six ids that notificationLoad covers are
        // also saved to "x1DataLw03", so for others the choice is lost on restart.
        deviceNotificationStatus.put(notificationId, isEnabled);
        final SharedPreferences prefs = MainApplication.getInstance().getSharedPreferences("x1DataLw03", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        if (notificationId == NOTIFICATION.CALL) {
            editor.putBoolean("call", isEnabled).apply();
        } else if (notificationId == NOTIFICATION.SMS) {
            editor.putBoolean("sms", isEnabled).apply();
        } else if (notificationId == NOTIFICATION.FACEBOOK) {
            editor.putBoolean("facebook", isEnabled).apply();
        } else if (notificationId == NOTIFICATION.TWITTER) {
            editor.putBoolean("twitter", isEnabled).apply();
        } else if (notificationId == NOTIFICATION.WHATSAPP) {
            editor.putBoolean("whatsapp", isEnabled).apply();
        } else if (notificationId == NOTIFICATION.INSTAGRAM) {
            editor.putBoolean("instagram", isEnabled).apply();
        }
        // Always returns null. Callers get no status text back from this model.
        return null;
    }

    @Override
    public void setUserInfo() {
        final SharedPreferences prefs = MainApplication.getInstance().getSharedPreferences("x1Data", Context.MODE_PRIVATE);
        int age = prefs.getInt("age", PREF_FILES.NOT_EXIST_INT);
        String weight = prefs.getString("weight", PREF_FILES.NOT_EXIST_STRING);
        int height = prefs.getInt("height", PREF_FILES.NOT_EXIST_INT);
        String sex = prefs.getString("sex", PREF_FILES.NOT_EXIST_STRING);
        int step_target = prefs.getInt("step_target", PREF_FILES.NOT_EXIST_INT);
        int sleep_target = prefs.getInt("sleep_target", PREF_FILES.NOT_EXIST_INT);
        // The weight is stored as a string, parsed as a double and truncated, so "72.8" becomes
        // 72.
        int intWeight = (int) Double.valueOf(weight).doubleValue();
        int gender = 1;
        // Exactly "MAN" gives gender 0, and any other value, including a missing one, gives 1.
        if (sex.equals("MAN")) {
            gender = 0;
        } else {
            gender = 1;
        }
        // The SDK user profile is built from weight, height, gender and age in that order, and is
        // then sent on the current connection.
        CRPUserInfo crpUserInfo = new CRPUserInfo(intWeight, height, gender, age);
        mBleConnection.sendUserInfo(crpUserInfo);
    }

    @Override
    public void deviceCustomFunctions() {

    }

    @Override
    public void deviceReboot() {

    }

    @Override
    public void deviceOnOffAlarm(int alarmId, boolean onOff) {

    }

    private void queryLastMeasureECGData() {
        // Sends the request on mBleConnection, so it needs an earlier deviceConnect.
        mBleConnection.queryLastMeasureECGData();
    }

}
