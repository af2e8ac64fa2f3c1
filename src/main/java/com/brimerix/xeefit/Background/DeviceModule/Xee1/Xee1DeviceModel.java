/*
 * Connects a smartwatch that speaks the VPOperateManager protocol and keeps its data and settings
 * in step with the app. deviceSearchConnect runs a BLE scan filtered on one service UUID and hands
 * a MAC match to deviceConnect. Once notifications are enabled, deviceConnect saves the MAC and
 * name in the "x1Data" preferences, registers a link-status listener and sends the password,
 * language, profile and long-sit requests. Connect failures, link loss and the Bluetooth state
 * listener all lead back to a new search. scheduleInit starts a single-thread ticker whose
 * counters set off heart, step, sleep and sport reads, reconnect attempts and a
 * notification-listener check. socialMsgData, the watch's per-app notification table, is shared by
 * the connect path, setNotification and the send methods, which forward phone, SMS and app alerts
 * only when the table allows.
 */
package com.brimerix.xeefit.Background.DeviceModule.Xee1;

import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.ParcelUuid;
import android.provider.Settings;
import android.service.notification.NotificationListenerService;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.inuker.bluetooth.library.model.BleGattProfile;
import com.kwabenaberko.openweathermaplib.model.currentweather.CurrentWeather;
import com.veepoo.protocol.VPOperateManager;
import com.veepoo.protocol.listener.base.IABleConnectStatusListener;
import com.veepoo.protocol.listener.base.IABluetoothStateListener;
import com.veepoo.protocol.listener.base.IConnectResponse;
import com.veepoo.protocol.listener.base.INotifyResponse;
import com.veepoo.protocol.listener.data.IBatteryDataListener;
import com.veepoo.protocol.listener.data.ICustomSettingDataListener;
import com.veepoo.protocol.listener.data.IDeviceFuctionDataListener;
import com.veepoo.protocol.listener.data.ILanguageDataListener;
import com.veepoo.protocol.listener.data.ILongSeatDataListener;
import com.veepoo.protocol.listener.data.IPersonInfoDataListener;
import com.veepoo.protocol.listener.data.IPwdDataListener;
import com.veepoo.protocol.listener.data.ISocialMsgDataListener;
import com.veepoo.protocol.model.datas.BatteryData;
import com.veepoo.protocol.model.datas.FunctionDeviceSupportData;
import com.veepoo.protocol.model.datas.FunctionSocailMsgData;
import com.veepoo.protocol.model.datas.LanguageData;
import com.veepoo.protocol.model.datas.LongSeatData;
import com.veepoo.protocol.model.datas.PersonInfoData;
import com.veepoo.protocol.model.datas.PwdData;
import com.veepoo.protocol.model.enums.EFunctionStatus;
import com.veepoo.protocol.model.enums.ELanguage;
import com.veepoo.protocol.model.enums.ELongSeatStatus;
import com.veepoo.protocol.model.enums.EOprateStauts;
import com.veepoo.protocol.model.enums.ESex;
import com.veepoo.protocol.model.enums.ESocailMsg;
import com.veepoo.protocol.model.settings.ContentPhoneSetting;
import com.veepoo.protocol.model.settings.ContentSmsSetting;
import com.veepoo.protocol.model.settings.ContentSocailSetting;
import com.veepoo.protocol.model.settings.CustomSettingData;
import com.veepoo.protocol.model.settings.LongSeatSetting;
import com.brimerix.xeefit.Background.DeviceModule.Events.CommonEventModel;
import com.brimerix.xeefit.Background.DeviceModule.Models.CommonAlarmModel;
import com.brimerix.xeefit.Background.DeviceModule.Models.CommonLongSitModel;
import com.brimerix.xeefit.Background.DeviceModule.Models.DeviceModel;
import com.brimerix.xeefit.Background.DeviceModule.Xee1.BluetoothModules.DeviceControl;
import com.brimerix.xeefit.Background.DeviceModule.Xee1.BluetoothModules.SyncHeart;
import com.brimerix.xeefit.Background.DeviceModule.Xee1.BluetoothModules.SyncSleep;
import com.brimerix.xeefit.Background.DeviceModule.Xee1.BluetoothModules.SyncSport;
import com.brimerix.xeefit.Background.DeviceModule.Xee1.BluetoothModules.SyncStep;
import com.brimerix.xeefit.Background.NotificationService.AppNotificationManager;
import com.brimerix.xeefit.Consts.ANALYSIS;
import com.brimerix.xeefit.Consts.COMMON_EVENT_TYPES;
import com.brimerix.xeefit.Consts.DEVICE_TYPES;
import com.brimerix.xeefit.Consts.INTERCEPTED_NOTIFICATION_CODE;
import com.brimerix.xeefit.Consts.NOTIFICATION;
import com.brimerix.xeefit.Consts.PREF_FILES;
import com.brimerix.xeefit.Consts.SCHEDULE_TIMES;
import com.brimerix.xeefit.Helper.DBHelper;
import com.brimerix.xeefit.Helper.ObServerHelper;
import com.brimerix.xeefit.MainActivity;
import com.brimerix.xeefit.MainApplication;
import com.brimerix.xeefit.R;
import com.brimerix.xeefit.Utils.WriteResponse;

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

public class Xee1DeviceModel extends DeviceModel {
    private static final String TAG = "X1_DeviceModelX1";
    private static final int TRY_COUNT_PROBLEM = 5;
    private static final int BACKGROUND_RUN_COUNT = 25;
    /**
     * Settings.Secure key whose value lists the enabled notification listeners as colon-separated
     * flattened component names; isNotificationServiceEnabled splits and parses it.
     */
    private static final String ENABLED_NOTIFICATION_LISTENERS = "enabled_notification_listeners";


    /**
     * One worker thread runs every tick, so ticks never overlap and the sync counters are only
     * advanced on that thread. The field is final: once scheduleStop or stopAll shuts it down,
     * this instance cannot schedule again, and the executor rejects a later scheduleInit.
     */
    private final ScheduledExecutorService scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
    /**
     * Scanner and callback of the current search. deviceSearchConnect stops the previous callback
     * before it replaces both, so at most one search started here runs at a time.
     */
    private BluetoothLeScannerCompat scanner;
    private int connectionTryCounter = 0;
    /**
     * This starts at 55, so the first tick at 0 seconds already brings it to 60 and runs the heart
     * sync at once. Sport, sleep and step start at 40, 20 and 0 and first fire at 15, 35 and 55
     * seconds, then every 60 seconds, so no two of them that share Xee1Helper's isAsking fall due on
     * the same tick.
     */
    private int counterSyncHeart = 55;
    private int counterSyncStep = 0;
    private int counterSyncSport = 40;
    private int counterSyncSleep = 20;
    /**
     * Seconds since the last reconnect check; compared with SCHEDULE_TIMES.SYNC_CONNECTION.
     */
    private int counterSyncConnection = 0;
    /**
     * One write callback shared by every VPOperateManager call in this class.
     */
    private WriteResponse writeResponse = new WriteResponse();
    private boolean mBluetoothStatus = false;
    /**
     * Static, so every instance shares it; scheduleInit sets it and stopAll clears it.
     */
    private static BluetoothAdapter mBluetoothAdapter;
    /**
     * Day offset passed to readSleepDataFromDay. The sleep slot advances it while yesterday's
     * sleep is missing from the database, and it wraps from 5 back to 0.
     */
    private int sleepDayCounter = 0;
    /**
     * Day offset passed to readOriginDataSingleDay. The heart slot advances it while today's heart
     * data is present, and it wraps from 5 back to 0.
     */
    private int heartDayCounter = 0;
    private boolean sleepSecondTour = false;
    private boolean heartSecondTour = false;
    private int sportDayCounter = 0;
    /**
     * This instance's own flag, separate from Xee1Helper's isAsking; only the heart slot reads it.
     */
    public boolean isAsking = true;
    /**
     * All four are set together when heartDayCounter wraps at 5. Once they are set, the heart slot
     * skips offsets 1 to 4 and keeps reading the current day.
     */
    public boolean heartYesterday = false;
    public boolean heartYesterday1 = false;
    public boolean heartYesterday2 = false;
    public boolean heartYesterday3 = false;
    /**
     * All four are set together when sleepDayCounter wraps at 5; the sleep slot here does not
     * consult them.
     */
    public boolean sleepYesterday = false;
    public boolean sleepYesterday1 = false;
    public boolean sleepYesterday2 = false;
    public boolean sleepYesterday3 = false;
    /**
     * The watch's per-app notification table. readSocialMsg and confirmDevicePwd replies replace
     * it, setNotification edits it in place, and every send method checks it before forwarding.
     */
    private FunctionSocailMsgData socialMsgData = new FunctionSocailMsgData();
    /**
     * 0 while no incoming call has been forwarded. sendInComingCallNotification sets it to 1, and
     * only sendStopCallNotification, while connected, resets it.
     */
    private int counterCallControl = 0;
    /**
     * Last state reported by the Bluetooth state listener; starts true.
     */
    private boolean previousBluetoothStatus = true;
    /**
     * Seconds since the last notification-service check; compared with
     * SCHEDULE_TIMES.SYNC_NOTIFICATION_SERVICE.
     */
    private int counterNotificationService = 0;
    private int activityCounter = 0;
    /**
     * Background visit counts per slot; a read fires on the 20th. Any slot that runs while the
     * activity flag is set resets all four, so background counting starts from zero each time the
     * app leaves the front.
     */
    private int sleepAskCounter = 0;
    private int heartAskCounter = 0;
    private int stepAskCounter = 0;
    private int sportAskCounter = 0;

    /**
     * Last target passed to deviceSearchConnect.
     */
    private Object address, name;
    private ScanCallback scanCallback = null;

    private BluetoothManager mBManager;
    private BluetoothAdapter mBAdapter;
    private BluetoothLeScanner mBScanner;

    private int stepQueryCounter;
    private int sleepQueryCounter;
    private int heartQueryCounter;

    /**
     * Fills the capability, notification and sport-type maps that shared code reads, and
     * initialises the sync singletons whose listeners scheduleInit and deviceConnect hand to
     * VPOperateManager.
     */
    @Override
    public void deviceInit() {
        // Step, heart, sleep, calorie and sport analysis are on; O2 and blood are off.
        deviceType = DEVICE_TYPES.XEE1;
        DBHelper.getInstance().loadData();
        this.deviceAnalysis.put(ANALYSIS.STEP, true);
        this.deviceAnalysis.put(ANALYSIS.HEART, true);
        this.deviceAnalysis.put(ANALYSIS.SLEEP, true);
        this.deviceAnalysis.put(ANALYSIS.CALORIE, true);
        this.deviceAnalysis.put(ANALYSIS.SPORT, true);
        this.deviceAnalysis.put(ANALYSIS.O2, false);
        this.deviceAnalysis.put(ANALYSIS.BLOOD, false);
        // Both start as "20"; deviceConnect later overwrites the battery level from its
        // readBattery reply.
        deviceBatteryLevel = "20";
        deviceMacAddress = "20";

        this.deviceNotification.put(NOTIFICATION.CALL, true);
        this.deviceNotification.put(NOTIFICATION.SMS, true);
        this.deviceNotification.put(NOTIFICATION.FACEBOOK, true);
        this.deviceNotification.put(NOTIFICATION.TWITTER, true);
        this.deviceNotification.put(NOTIFICATION.LINKEDIN, true);
        this.deviceNotification.put(NOTIFICATION.WHATSAPP, true);
        this.deviceNotification.put(NOTIFICATION.INSTAGRAM, true);
        this.deviceNotification.put(NOTIFICATION.GMAIL, true);
        // Sport type codes 0 to 9: code 0 maps to an empty label and 1 to 9 to localized resource
        // strings.
        this.sportTypes.put(0, "");
        this.sportTypes.put(1, MainApplication.getInstance().getResources().getString(R.string.xee_1_sp_1));
        this.sportTypes.put(2, MainApplication.getInstance().getResources().getString(R.string.xee_1_sp_2));
        this.sportTypes.put(3, MainApplication.getInstance().getResources().getString(R.string.xee_1_sp_3));
        this.sportTypes.put(4, MainApplication.getInstance().getResources().getString(R.string.xee_1_sp_4));
        this.sportTypes.put(5, MainApplication.getInstance().getResources().getString(R.string.xee_1_sp_5));
        this.sportTypes.put(6, MainApplication.getInstance().getResources().getString(R.string.xee_1_sp_6));
        this.sportTypes.put(7, MainApplication.getInstance().getResources().getString(R.string.xee_1_sp_7));
        this.sportTypes.put(8, MainApplication.getInstance().getResources().getString(R.string.xee_1_sp_8));
        this.sportTypes.put(9, MainApplication.getInstance().getResources().getString(R.string.xee_1_sp_9));
        deviceName = "Xee-1";
        SyncHeart.getInstance().init();
        SyncSport.getInstance().init();
        SyncSleep.getInstance().init();
        SyncStep.getInstance().init();
        DeviceControl.getInstance().init();
        // Every status starts true. notificationLoad overwrites an entry only when the watch
        // reports it open or closed; an entry reported any other way keeps this value.
        this.deviceNotificationStatus.put(NOTIFICATION.FACEBOOK, true);
        this.deviceNotificationStatus.put(NOTIFICATION.WHATSAPP, true);
        this.deviceNotificationStatus.put(NOTIFICATION.CALL, true);
        this.deviceNotificationStatus.put(NOTIFICATION.SMS, true);
        this.deviceNotificationStatus.put(NOTIFICATION.INSTAGRAM, true);
        this.deviceNotificationStatus.put(NOTIFICATION.TWITTER, true);
        this.deviceNotificationStatus.put(NOTIFICATION.LINKEDIN, true);
        this.deviceNotificationStatus.put(NOTIFICATION.GMAIL, true);
        // Stays false until connectDevice reports code 0 or the status listener reports 16.
        isDeviceConnected = false;
    }

    /**
     * The listener searches again when the adapter turns on and drops the watch when it turns off;
     * scheduleInit registers it.
     */
    private void registerBluetoothStateListener() {
        VPOperateManager.getMangerInstance(MainApplication.getInstance()).registerBluetoothStateListener(mBluetoothStateListener);
    }

    /**
     * Starts a BLE search for the given MAC and connects once an advertisement from that MAC
     * arrives.
     */
    @Override
    public void deviceSearchConnect(Object address, final Object name) {
        // Nothing starts while the adapter is off or no address is given; the state listener and
        // the reconnect slot call this again later.
        if (BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            Log.i(TAG, "BLUETOOTH ADAPTER OPEN");
            if (address == null) {
                Log.i(TAG, "DEVICE NOT EXIST SEARCH NOT START");
            } else {
                Log.i(TAG, "DEVICE EXIST SEARCH START");
                this.address = address;
                this.name = name;
                // The previous search is stopped first, because its callback would otherwise keep
                // calling deviceConnect.
                if (this.scanner != null) {
                    this.scanner.stopScan(this.scanCallback);
                }
                this.scanner = BluetoothLeScannerCompat.getScanner();
                this.scanCallback = new ScanCallback() {
                    @Override
                    public void onScanResult(final int callbackType, final ScanResult result) {
                        super.onScanResult(callbackType, result);
                        Log.i(TAG, "onScanResult Found MAC -->" + result.getDevice().getAddress() + " Xee-1 Mac -->" + address);
                        // Connects only on an exact MAC match and only while the adapter is still
                        // on, then stops this search.
                        if (result.getDevice().getAddress().equals(address) && BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                            deviceConnect(address, name);
                            scanner.stopScan(scanCallback);
                        }
                    }

                    @Override
                    public void onBatchScanResults(final List<ScanResult> results) {
                        super.onBatchScanResults(results);
                        for (final ScanResult result : results) {
                            Log.i(TAG, "onBatchScanResults Found MAC -->" + result.getDevice().getAddress() + " Xee-1 Mac -->" + address);
                            if (result.getDevice().getAddress().equals(address) && BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                                deviceConnect(address, name);
                                scanner.stopScan(scanCallback);
                            }
                        }
                    }

                    @Override
                    public void onScanFailed(final int errorCode) {
                        super.onScanFailed(errorCode);
                    }
                };
                // Only advertisers offering this service UUID are reported, so the MAC comparison
                // runs on a short list.
                final ParcelUuid parcelUuid = ParcelUuid.fromString("0000fee7-0000-1000-8000-00805f9b34fb");
                // Low-latency mode with a 1000 ms report delay and no hardware batching, so
                // matches are buffered in software and arrive through onBatchScanResults.
                final ScanSettings scanSettings = new ScanSettings.Builder().setLegacy(false).setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).setUseHardwareBatchingIfSupported(false).setReportDelay(1000L).build();
                final List<ScanFilter> scanFilters = new ArrayList<ScanFilter>();
                scanFilters.add(new ScanFilter.Builder().setServiceUuid(parcelUuid).build());
                this.scanner.startScan(scanFilters, scanSettings, this.scanCallback);
            }
        } else {
            Log.i(TAG, "BLUETOOTH ADAPTER CLOSE");
        }
    }


    /**
     * VPOperateManager calls this with true when the adapter turns on and false when it turns off.
     */
    private final IABluetoothStateListener mBluetoothStateListener = new IABluetoothStateListener() {
        @Override
        public void onBluetoothStateChanged(boolean openOrClosed) {
            // The stored name and MAC are read again on every change, so a watch saved after
            // startup is still found.
            SharedPreferences sharedPref = MainApplication.getInstance().getSharedPreferences("x1Data", Context.MODE_PRIVATE);
            Object name = sharedPref.getString("device_name", PREF_FILES.NOT_EXIST_STRING);
            Object address = sharedPref.getString("device_mac", PREF_FILES.NOT_EXIST_STRING);
            if (openOrClosed) {
                Log.i(TAG, "BLUETOOTH ADAPTER OPEN");
                // != compares references. SharedPreferences.getString returns the default object
                // itself when the key is absent, so a missing MAC fails this test.
                if (address != PREF_FILES.NOT_EXIST_STRING) {
                    Log.i(TAG, "DEVICE EXIST SEARCH START");
                    deviceSearchConnect(address, name);
                } else {
                    Log.i(TAG, "DEVICE NOT EXIST SEARCH NOT START");
                }
            } else {
                Log.i(TAG, "BLUETOOTH ADAPTER CLOSE");
                // When the adapter goes off, the search stops and, if the watch was connected, the
                // manager is asked to disconnect it.
                if (scanner != null) {
                    scanner.stopScan(scanCallback);
                }
                if (address != PREF_FILES.NOT_EXIST_STRING) {
                    if (isDeviceConnected) {
                        Log.i(TAG, "BLUETOOTH ADAPTER CLOSE DEVICE WAS CONNECTED DISCONNECT DEVICE");
                        VPOperateManager.getMangerInstance(MainApplication.getInstance()).disconnectWatch(writeResponse);
                    }
                } else {
                    Log.i(TAG, "BLUETOOTH ADAPTER CLOSE DEVICE WAS NOT CONNECTED DO NOTHING");
                }
            }
            previousBluetoothStatus = openOrClosed;
        }
    };
    /**
     * Receives link status codes for the MAC that deviceConnect registers once notifications are
     * enabled.
     */
    private final IABleConnectStatusListener mBleConnectStatusListener = new IABleConnectStatusListener() {
        @Override
        public void onConnectStatusChanged(String mac, int status) {
            // Only 16 and 32 change state; every other code is only logged. On 16, Xee1Helper's
            // isAsking becomes true, so a scheduled read that was held back can proceed.
            if (status == 16) {
                isDeviceConnected = true;
                Log.i(TAG, "CONNECTION_STATUS.ON_CONNECT_SUCCESS");
                Xee1Helper.getInstance().isAsking = true;
            } else if (status == 32) {
                isDeviceConnected = false;
                Log.i(TAG, "CONNECTION_STATUS.ON_CONNECT_FAILED");
                SharedPreferences sharedPref = MainApplication.getInstance().getSharedPreferences("x1Data", Context.MODE_PRIVATE);
                Object name = sharedPref.getString("device_name", PREF_FILES.NOT_EXIST_STRING);
                Object address = sharedPref.getString("device_mac", PREF_FILES.NOT_EXIST_STRING);
                if (address != PREF_FILES.NOT_EXIST_STRING) {
                    Log.i(TAG, "DEVICE EXIST");
                    if (BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                        deviceSearchConnect(address, name);
                        Log.i(TAG, "BLUETOOTH ADAPTER OPEN SEARCH START");
                    } else {
                        Log.i(TAG, "BLUETOOTH ADAPTER CLOSE SEARCH NOT START");
                    }
                } else {
                    Log.i(TAG, "DEVICE NOT EXIST DO NOTHING");
                }
            } else if (status == 2) {
                Log.i(TAG, "STATUS_DEVICE_CONNECTED");
            } else if (status == 1) {
                Log.i(TAG, "STATUS_DEVICE_CONNECTING");
            } else if (status == 0) {
                Log.i(TAG, "STATUS_DEVICE_DISCONNECTED");
            } else if (status == 3) {
                Log.i(TAG, "STATUS_DEVICE_DISCONNECTING");
            } else if (status == 19) {
                Log.i(TAG, "STATUS_DEVICE_SERVICE_READY");
            } else if (status == -1) {
                Log.i(TAG, "STATUS_UNKNOWN");
            }
        }
    };

    /**
     * Copies eight app entries from socialMsgData into deviceNotificationStatus: SUPPORT_OPEN
     * gives true, SUPPORT_CLOSE gives false, and any other status such as UNSUPPORT leaves the
     * entry alone. For example, a table with Facebook closed and Gmail unsupported sets Facebook
     * to false and keeps Gmail at its earlier value, true after deviceInit.
     */
    private void notificationLoad() {
        if (socialMsgData.getFacebook() == EFunctionStatus.SUPPORT_OPEN) {
            this.deviceNotificationStatus.put(NOTIFICATION.FACEBOOK, true);
        } else if (socialMsgData.getFacebook() == EFunctionStatus.SUPPORT_CLOSE) {
            this.deviceNotificationStatus.put(NOTIFICATION.FACEBOOK, false);
        }
        if (socialMsgData.getWhats() == EFunctionStatus.SUPPORT_OPEN) {
            this.deviceNotificationStatus.put(NOTIFICATION.WHATSAPP, true);
        } else if (socialMsgData.getWhats() == EFunctionStatus.SUPPORT_CLOSE) {
            this.deviceNotificationStatus.put(NOTIFICATION.WHATSAPP, false);
        }
        if (socialMsgData.getPhone() == EFunctionStatus.SUPPORT_OPEN) {
            this.deviceNotificationStatus.put(NOTIFICATION.CALL, true);
        } else if (socialMsgData.getPhone() == EFunctionStatus.SUPPORT_CLOSE) {
            this.deviceNotificationStatus.put(NOTIFICATION.CALL, false);
        }
        if (socialMsgData.getMsg() == EFunctionStatus.SUPPORT_OPEN) {
            this.deviceNotificationStatus.put(NOTIFICATION.SMS, true);
        } else if (socialMsgData.getMsg() == EFunctionStatus.SUPPORT_CLOSE) {
            this.deviceNotificationStatus.put(NOTIFICATION.SMS, false);
        }
        if (socialMsgData.getInstagram() == EFunctionStatus.SUPPORT_OPEN) {
            this.deviceNotificationStatus.put(NOTIFICATION.INSTAGRAM, true);
        } else if (socialMsgData.getInstagram() == EFunctionStatus.SUPPORT_CLOSE) {
            this.deviceNotificationStatus.put(NOTIFICATION.INSTAGRAM, false);
        }
        if (socialMsgData.getTwitter() == EFunctionStatus.SUPPORT_OPEN) {
            this.deviceNotificationStatus.put(NOTIFICATION.TWITTER, true);
        } else if (socialMsgData.getTwitter() == EFunctionStatus.SUPPORT_CLOSE) {
            this.deviceNotificationStatus.put(NOTIFICATION.TWITTER, false);
        }
        if (socialMsgData.getLinkin() == EFunctionStatus.SUPPORT_OPEN) {
            this.deviceNotificationStatus.put(NOTIFICATION.LINKEDIN, true);
        } else if (socialMsgData.getLinkin() == EFunctionStatus.SUPPORT_CLOSE) {
            this.deviceNotificationStatus.put(NOTIFICATION.LINKEDIN, false);
        }
        if (socialMsgData.getGmail() == EFunctionStatus.SUPPORT_OPEN) {
            this.deviceNotificationStatus.put(NOTIFICATION.GMAIL, true);
        } else if (socialMsgData.getGmail() == EFunctionStatus.SUPPORT_CLOSE) {
            this.deviceNotificationStatus.put(NOTIFICATION.GMAIL, false);
        }
    }


    /**
     * Registers the Bluetooth state listener and reloads the database, then starts the ticker,
     * whose first run happens at once with no initial delay.
     */
    @Override
    public void scheduleInit() {
        registerBluetoothStateListener();
        DBHelper.getInstance().loadData();
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        SharedPreferences sharedPref = MainApplication.getInstance().getSharedPreferences("x1Data", Context.MODE_PRIVATE);
        // Name and MAC are read only once, here; the ticker keeps using these values even if a
        // different watch is saved later.
        final String name = sharedPref.getString("device_name", PREF_FILES.NOT_EXIST_STRING);
        final String address = sharedPref.getString("device_mac", PREF_FILES.NOT_EXIST_STRING);
        // Each tick adds MAIN_SYNC_TIME to every counter, fires a task only when its counter
        // equals its threshold exactly, then resets that counter to 0. A threshold is reached only
        // if it equals the counter's start value plus a multiple of MAIN_SYNC_TIME.
        // scheduleAtFixedRate suppresses all later runs after one run throws, so an exception in
        // any task ends every sync.
        scheduledExecutorService.scheduleAtFixedRate(() -> {
            counterSyncHeart += SCHEDULE_TIMES.MAIN_SYNC_TIME;
            counterSyncSport += SCHEDULE_TIMES.MAIN_SYNC_TIME;
            counterSyncStep += SCHEDULE_TIMES.MAIN_SYNC_TIME;
            counterSyncSleep += SCHEDULE_TIMES.MAIN_SYNC_TIME;
            counterSyncConnection += SCHEDULE_TIMES.MAIN_SYNC_TIME;
            counterNotificationService += SCHEDULE_TIMES.MAIN_SYNC_TIME;
            // Heart slot: it reads only with a saved MAC, the app activity flag set and the watch
            // connected.
            if (counterSyncHeart == SCHEDULE_TIMES.SYNC_HEALTH_DATA_TIME) {
                counterSyncHeart = 0;
                if (address != null && MainApplication.getInstance().mStatusActivity && isDeviceConnected) {
                    if (MainApplication.getInstance().mStatusActivity) {
                        // A foreground visit resets every background count, so background reads
                        // later count from zero.
                        sleepAskCounter = 0;
                        heartAskCounter = 0;
                        stepAskCounter = 0;
                        sportAskCounter = 0;
                        // Gated by this instance's own isAsking. The flag is cleared and restored
                        // around readSportStep, so it is true again when the heart read is issued.
                        if (isAsking) {
                            Log.i(TAG, "SYNC_HEALTH_DATA_ASKING " + heartDayCounter);
                            isAsking = false;
                            VPOperateManager.getMangerInstance(MainApplication.getInstance()).readSportStep(writeResponse, SyncStep.getInstance().iSportDataListener);
                            isAsking = true;
                            // Reads one day of raw heart data at offset heartDayCounter (0 is the
                            // current day) before the offset moves, so any advance below affects
                            // the next heart slot.
                            VPOperateManager.getMangerInstance(MainApplication.getInstance()).readOriginDataSingleDay(writeResponse, SyncHeart.getInstance().originDataListener, heartDayCounter, 1, 3);
                            // The offset advances only when today's date key exists in
                            // dbHeartData; while it is missing, every heart slot reads the same
                            // offset again.
                            if (DBHelper.getInstance().dbHeartData.get(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date())) != null) {
                                heartDayCounter++;
                                // Worked example: before the first wrap the flags are false, so
                                // five slots with today's key read offsets 0, 1, 2, 3, 4, and the
                                // fifth wraps to 0 and sets all four flags. After that, 0 becomes
                                // 1 and each flag check bumps it once more up to 5, which wraps
                                // straight back, so every later heart slot reads offset 0.
                                if (heartYesterday && heartDayCounter == 1) {
                                    heartDayCounter++;
                                }
                                if (heartYesterday1 && heartDayCounter == 2) {
                                    heartDayCounter++;
                                }
                                if (heartYesterday2 && heartDayCounter == 3) {
                                    heartDayCounter++;
                                }
                                if (heartYesterday3 && heartDayCounter == 4) {
                                    heartDayCounter++;
                                }
                                if (heartDayCounter == 5) {
                                    heartDayCounter = 0;
                                    heartYesterday = true;
                                    heartYesterday1 = true;
                                    heartYesterday2 = true;
                                    heartYesterday3 = true;
                                }
                            }
                        } else {
                            Log.i(TAG, "SYNC_HEALTH_DATA_NOT_ASKING");
                        }
                    } else {
                        heartAskCounter++;
                        if (heartAskCounter == 20) {
                            Log.i(TAG, "SYNC_HEALTH_DATA_TIME");
                            heartAskCounter = 0;
                            VPOperateManager.getMangerInstance(MainApplication.getInstance()).readOriginDataSingleDay(writeResponse, SyncHeart.getInstance().originDataListener, 0, 1, 3);
                        } else {
                            Log.i(TAG, "SYNC_HEALTH_DATA_NOT_TIME");
                        }

                    }
                }

            }
            // While disconnected, the search restarts every SYNC_CONNECTION seconds with the name
            // and MAC captured at the start of scheduleInit.
            if (counterSyncConnection == SCHEDULE_TIMES.SYNC_CONNECTION) {
                counterSyncConnection = 0;
                if (!isDeviceConnected) {
                    Log.i(TAG, "DEVICE_STILL_NOT_CONNECTED");
                    deviceSearchConnect(address, name);
                }
            }
            // Step slot: unlike heart, sleep and sport, it also acts while the activity flag is
            // off, using its own background count.
            if (counterSyncStep == SCHEDULE_TIMES.SYNC_STEP_DATA_TIME) {
                counterSyncStep = 0;
                Log.i(TAG, "SYNC_STEP");
                if (address != null) {
                    if (isDeviceConnected) {
                        if (MainApplication.getInstance().mStatusActivity) {
                            sleepAskCounter = 0;
                            heartAskCounter = 0;
                            stepAskCounter = 0;
                            sportAskCounter = 0;
                            // Step, sleep and sport fall due on different ticks, all gated by
                            // Xee1Helper's isAsking. Each one that finds the flag true sets it
                            // false before its read; the read's answer (or the connect-success
                            // status) sets it back to true.
                            if (Xee1Helper.getInstance().isAsking) {
                                Log.i(TAG, "SYNC_STEP_DATA_ASKING " + heartDayCounter);
                                Xee1Helper.getInstance().isAsking = false;
                                VPOperateManager.getMangerInstance(MainApplication.getInstance()).readSportStep(writeResponse, SyncStep.getInstance().iSportDataListener);
                            } else {
                                Log.i(TAG, "SYNC_STEP_DATA_NOT_ASKING");
                            }
                        } else {
                            // In the background, steps are read on every 20th step slot without
                            // the isAsking gate. Starting from 0, the read goes out on the 20th
                            // background visit and the count returns to 0.
                            stepAskCounter++;
                            if (stepAskCounter == 20) {
                                Log.i(TAG, "SYNC_STEP_DATA_TIME");
                                stepAskCounter = 0;
                                VPOperateManager.getMangerInstance(MainApplication.getInstance()).readSportStep(writeResponse, SyncStep.getInstance().iSportDataListener);
                            } else {
                                Log.i(TAG, "SYNC_STEP_DATA_NOT_TIME");
                            }
                        }
                    }
                }
            }
            // Sleep slot: it shares Xee1Helper's isAsking with step and sport, so while an earlier
            // read still holds the flag, this slot is skipped until its next turn.
            if (counterSyncSleep == SCHEDULE_TIMES.SYNC_SLEEP_DATA_TIME) {
                counterSyncSleep = 0;
                if (address != null && MainApplication.getInstance().mStatusActivity && isDeviceConnected) {
                    if (MainApplication.getInstance().mStatusActivity) {
                        sleepAskCounter = 0;
                        heartAskCounter = 0;
                        stepAskCounter = 0;
                        sportAskCounter = 0;
                        if (Xee1Helper.getInstance().isAsking) {
                            Xee1Helper.getInstance().isAsking = false;
                            Log.i(TAG, "SYNC_SLEEP_DATA_ASKING " + sleepDayCounter);
                            // Reads sleep at offset sleepDayCounter before the offset changes, so
                            // an advance below affects the next sleep slot.
                            VPOperateManager.getMangerInstance(MainApplication.getInstance()).readSleepDataFromDay(writeResponse, SyncSleep.getInstance().sleepDataListener, sleepDayCounter, 3);
                            // The offset advances only while yesterday's key is missing from
                            // dbSleepData, unlike heart, which advances when today's key is
                            // present. Once yesterday is stored, the slot keeps reading the same
                            // offset. It wraps like heart: 4 becomes 5 and is reset to 0, and the
                            // sleep flags are set.
                            if (DBHelper.getInstance().dbSleepData.get(getYesterdayDateString()) == null) {
                                sleepDayCounter++;
                                if (sleepDayCounter == 5) {
                                    sleepDayCounter = 0;
                                    sleepYesterday = true;
                                    sleepYesterday1 = true;
                                    sleepYesterday2 = true;
                                    sleepYesterday3 = true;
                                }
                            }
                        } else {
                            Log.i(TAG, "SYNC_SLEEP_DATA_NOT_ASKING");
                        }
                    } else {
                        sleepAskCounter++;
                        if (sleepAskCounter == 20) {
                            Log.i(TAG, "SYNC_SLEEP_DATA_TIME");
                            sleepAskCounter = 0;
                            VPOperateManager.getMangerInstance(MainApplication.getInstance()).readSleepDataFromDay(writeResponse, SyncSleep.getInstance().sleepDataListener, 0, 3);
                        } else {
                            Log.i(TAG, "SYNC_SLEEP_DATA_NOT_TIME");
                        }
                    }
                }
            }
            // Sport slot: it reads the watch's sport-mode records into SyncSport's listener under
            // the same Xee1Helper gate as step and sleep.
            if (counterSyncSport == SCHEDULE_TIMES.SYNC_SPORT_DATA_TIME) {
                counterSyncSport = 0;
                if (address != null && MainApplication.getInstance().mStatusActivity && isDeviceConnected) {
                    if (MainApplication.getInstance().mStatusActivity) {
                        sleepAskCounter = 0;
                        heartAskCounter = 0;
                        stepAskCounter = 0;
                        sportAskCounter = 0;
                        if (Xee1Helper.getInstance().isAsking) {
                            Xee1Helper.getInstance().isAsking = false;
                            Log.i(TAG, "SYNC_SPORT_DATA_ASKING");
                            VPOperateManager.getMangerInstance(MainApplication.getInstance()).readSportModelOrigin(writeResponse, SyncSport.getInstance().sportModelOriginListener);
                        } else {
                            Log.i(TAG, "SYNC_SPORT_DATA_NOT_ASKING");
                        }
                    } else {
                        sportAskCounter++;
                        if (sportAskCounter == 20) {
                            Log.i(TAG, "SYNC_SPORT_DATA_TIME");
                            sportAskCounter = 0;
                            VPOperateManager.getMangerInstance(MainApplication.getInstance()).readSportModelOrigin(writeResponse, SyncSport.getInstance().sportModelOriginListener);
                        } else {
                            Log.i(TAG, "SYNC_SPORT_DATA_NOT_TIME");
                        }
                    }
                }
            }
            // Notification-service check. If listener access is granted but AppNotificationManager
            // is not among the running services, the component is cycled; on Android 7.0 and
            // later, the service is also started and a rebind requested.
            if (counterNotificationService == SCHEDULE_TIMES.SYNC_NOTIFICATION_SERVICE) {
                counterNotificationService = 0;
                Log.i(TAG, "NOTIFICATION_SERVICE");
                if (isNotificationServiceEnabled()) {
                    if (!isServiceRunning(AppNotificationManager.class)) {
                        toggleNotificationListenerService();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            MainApplication.getInstance().startService(new Intent(MainApplication.getInstance(), AppNotificationManager.class));
                            try {
                                // requestRebind exists only from API 24, hence the version check.
                                // Any exception it throws is swallowed, so this tick ends normally
                                // and the schedule keeps running.
                                NotificationListenerService.requestRebind(new ComponentName(MainApplication.getInstance(), AppNotificationManager.class));
                            } catch (Exception e) {
                            }
                            Log.d(TAG, "requestRebind");
                        }
                    }
                }
            }
        }, 0L, SCHEDULE_TIMES.MAIN_SYNC_TIME, TimeUnit.SECONDS);
    }

    /**
     * One day back from now in the default time zone; Calendar.add rolls month and year over, so 1
     * March becomes the last day of February.
     */
    private Date yesterday() {
        final Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, -1);
        return cal.getTime();
    }

    /**
     * Gives yesterday as a yyyy-MM-dd key, the same shape as the heart key, for the lookup in
     * dbSleepData.
     */
    private String getYesterdayDateString() {
        return new SimpleDateFormat("yyyy-MM-dd").format(yesterday());
    }

    /**
     * shutdownNow interrupts a running tick and drops pending ones, so the shutdown that follows
     * has nothing left to stop. Also clears the static adapter and sets the heart, sport and sleep
     * counters to 0; the step and connection counters keep their values, and no scan is stopped.
     */
    public void stopAll() {
        scheduledExecutorService.shutdownNow();
        scheduledExecutorService.shutdown();
        mBluetoothAdapter = null;
        mBluetoothStatus = false;
        counterSyncHeart = 0;
        counterSyncSport = 0;
        counterSyncSleep = 0;
    }

    /**
     * Stops the ticker as stopAll does and also ends the current search, but leaves the counters
     * and the adapter field unchanged.
     */
    @Override
    public void scheduleStop() {
        scheduledExecutorService.shutdownNow();
        scheduledExecutorService.shutdown();
        if (scanner != null) {
            scanner.stopScan(scanCallback);
        }
    }

    /**
     * Forwards an intercepted app notification only while connected. Facebook is dropped only when
     * its entry is SUPPORT_CLOSE, so an UNSUPPORT entry still sends; every other app needs
     * SUPPORT_OPEN. Type codes not listed below are ignored.
     */
    @Override
    public void sendSocialNotification(int type, String title, String content) {
        if (isDeviceConnected) {
            // While the WhatsApp entry reads UNSUPPORT, the support table is read from the watch.
            // If the reply no longer reads UNSUPPORT, this method is called again with the same
            // arguments; the send below still runs in this call too, using the old table.
            if (socialMsgData.getWhats() == EFunctionStatus.UNSUPPORT) {
                VPOperateManager.getMangerInstance(MainApplication.getInstance()).readSocialMsg(writeResponse, new ISocialMsgDataListener() {
                    @Override
                    public void onSocialMsgSupportDataChange(FunctionSocailMsgData functionSocailMsgData) {
                        socialMsgData = functionSocailMsgData;
                        if (socialMsgData.getWhats() != EFunctionStatus.UNSUPPORT) {
                            sendSocialNotification(type, title, content);
                        }
                    }
                });
            }
            if (type == INTERCEPTED_NOTIFICATION_CODE.FACEBOOK_CODE) {
                if (socialMsgData.getFacebook() == EFunctionStatus.SUPPORT_CLOSE) {
                    return;
                }
                final ContentSocailSetting contentSocailSetting = new ContentSocailSetting(ESocailMsg.FACEBOOK, title, content);
                VPOperateManager.getMangerInstance(MainApplication.getInstance()).sendSocialMsgContent(writeResponse, contentSocailSetting);
            } else if (type == INTERCEPTED_NOTIFICATION_CODE.WHATSAPP_CODE) {
                if (socialMsgData.getWhats() != EFunctionStatus.SUPPORT_OPEN) {
                    return;
                }
                final ContentSocailSetting contentSocailSetting = new ContentSocailSetting(ESocailMsg.WHATS, title, content);
                VPOperateManager.getMangerInstance(MainApplication.getInstance()).sendSocialMsgContent(writeResponse, contentSocailSetting);
            } else if (type == INTERCEPTED_NOTIFICATION_CODE.INSTAGRAM_CODE) {
                if (socialMsgData.getInstagram() != EFunctionStatus.SUPPORT_OPEN) {
                    return;
                }
                final ContentSocailSetting contentSocailSetting = new ContentSocailSetting(ESocailMsg.INSTAGRAM, title, content);
                VPOperateManager.getMangerInstance(MainApplication.getInstance()).sendSocialMsgContent(writeResponse, contentSocailSetting);
            } else if (type == INTERCEPTED_NOTIFICATION_CODE.TWITTER_CODE) {
                if (socialMsgData.getTwitter() != EFunctionStatus.SUPPORT_OPEN) {
                    return;
                }
                final ContentSocailSetting contentSocailSetting = new ContentSocailSetting(ESocailMsg.TWITTER, title, content);
                VPOperateManager.getMangerInstance(MainApplication.getInstance()).sendSocialMsgContent(writeResponse, contentSocailSetting);
            } else if (type == INTERCEPTED_NOTIFICATION_CODE.LINKED_IN_CODE) {
                if (socialMsgData.getLinkin() != EFunctionStatus.SUPPORT_OPEN) {
                    return;
                }
                final ContentSocailSetting contentSocailSetting = new ContentSocailSetting(ESocailMsg.LINKIN, title, content);
                VPOperateManager.getMangerInstance(MainApplication.getInstance()).sendSocialMsgContent(writeResponse, contentSocailSetting);
            } else if (type == INTERCEPTED_NOTIFICATION_CODE.GMAIL_PACK_CODE) {
                if (socialMsgData.getGmail() != EFunctionStatus.SUPPORT_OPEN) {
                    return;
                }
                final ContentSocailSetting contentSocailSetting = new ContentSocailSetting(ESocailMsg.GMAIL, title, content);
                VPOperateManager.getMangerInstance(MainApplication.getInstance()).sendSocialMsgContent(writeResponse, contentSocailSetting);
            }
        }
    }

    @Override
    public void deviceCustomFunctions() {

    }

    @Override
    public void deviceDeleteAlarm(List<CommonAlarmModel> result) {

    }

    @Override
    public void deviceOnOffAlarm(int key, boolean value) {

    }

    @Override
    public void deviceReboot() {

    }

    @Override
    public void deviceSaveAlarm(List<CommonAlarmModel> alarms) {

    }

    /**
     * SMS is forwarded only while connected and only when the table's message entry is
     * SUPPORT_OPEN; the content object is built before that check either way.
     */
    @Override
    public void sendSMSNotification(String title, String content) {
        if (isDeviceConnected) {
            final ContentSmsSetting contentSmsSetting = new ContentSmsSetting(ESocailMsg.SMS, title, content);
            if (socialMsgData.getMsg() != EFunctionStatus.SUPPORT_OPEN) {
                return;
            }
            VPOperateManager.getMangerInstance(MainApplication.getInstance()).sendSocialMsgContent(writeResponse, contentSmsSetting);
        }
    }

    /**
     * Only the first ring after a reset is handled. The counter becomes 1 before the support
     * check, so later rings are ignored even when the phone entry was not open. For example, two
     * rings in a row send at most one notification until sendStopCallNotification runs.
     */
    @Override
    public void sendInComingCallNotification(String number) {
        if (isDeviceConnected) {
            if (counterCallControl == 0) {
                counterCallControl += 1;
                if (socialMsgData.getPhone() != EFunctionStatus.SUPPORT_OPEN) {
                    return;
                }
                ContentPhoneSetting contentPhoneSetting = new ContentPhoneSetting(ESocailMsg.PHONE, number);
                VPOperateManager.getMangerInstance(MainApplication.getInstance()).sendSocialMsgContent(writeResponse, contentPhoneSetting);
            }
        }
    }

    /**
     * Tells the watch the call was answered or ended, and re-arms incoming-call forwarding. While
     * disconnected, neither happens and counterCallControl stays 1.
     */
    @Override
    public void sendStopCallNotification() {
        if (isDeviceConnected) {
            VPOperateManager.getMangerInstance(MainApplication.getInstance()).offhookOrIdlePhone(writeResponse);
            counterCallControl = 0;
        }
    }

    @Override
    public void sendWeather(CurrentWeather result) {

    }

    /**
     * Also stops the ticker and the search. deviceJustDisconnect below only disconnects, so the
     * reconnect slot and the status listener can bring the link back.
     */
    @Override
    public void deviceDisconnect() {
        VPOperateManager.getMangerInstance(MainApplication.getInstance()).disconnectWatch(writeResponse);
        scheduleStop();
    }

    @Override
    public void deviceJustDisconnect() {
        VPOperateManager.getMangerInstance(MainApplication.getInstance()).disconnectWatch(writeResponse);
    }

    /**
     * Writes a fixed table (phone, SMS and six apps open, seven other entries closed) and then
     * reads the table back. The read reply, not the written data, is what notificationLoad copies
     * into deviceNotificationStatus.
     */
    @Override
    public void deviceFirstConnect() {

        FunctionSocailMsgData data = new FunctionSocailMsgData();
        data.setPhone(EFunctionStatus.SUPPORT_OPEN);
        data.setMsg(EFunctionStatus.SUPPORT_OPEN);
        data.setFacebook(EFunctionStatus.SUPPORT_OPEN);
        data.setTwitter(EFunctionStatus.SUPPORT_OPEN);
        data.setWhats(EFunctionStatus.SUPPORT_OPEN);
        data.setLinkin(EFunctionStatus.SUPPORT_OPEN);
        data.setInstagram(EFunctionStatus.SUPPORT_OPEN);
        data.setGmail(EFunctionStatus.SUPPORT_OPEN);
        data.setSkype(EFunctionStatus.SUPPORT_CLOSE);
        data.setWechat(EFunctionStatus.SUPPORT_CLOSE);
        data.setQq(EFunctionStatus.SUPPORT_CLOSE);
        data.setSina(EFunctionStatus.SUPPORT_CLOSE);
        data.setFlickr(EFunctionStatus.SUPPORT_CLOSE);
        data.setLine(EFunctionStatus.SUPPORT_CLOSE);
        data.setSnapchat(EFunctionStatus.SUPPORT_CLOSE);


        VPOperateManager.getMangerInstance(MainApplication.getInstance().getApplicationContext()).settingSocialMsg(
                writeResponse,
                new ISocialMsgDataListener() {
                    @Override
                    public void onSocialMsgSupportDataChange(FunctionSocailMsgData socialSupportData) {
                        Log.i(TAG, " 社交信息提醒-设置:\n" + socialSupportData.toString());
                    }
                }, data);
        // Issued right after the write; its reply replaces socialMsgData.
        VPOperateManager.getMangerInstance(MainApplication.getInstance()).readSocialMsg(writeResponse, new ISocialMsgDataListener() {
            @Override
            public void onSocialMsgSupportDataChange(FunctionSocailMsgData socialSupportData) {
                socialMsgData = socialSupportData;
                notificationLoad();
            }
        });

    }

    /**
     * toString is called on address and name, so neither may be null. connectState reports the
     * link result, and notifyState runs the setup below when notifications are enabled.
     */
    @Override
    public void deviceConnect(Object address, Object name) {
        VPOperateManager.getMangerInstance(MainApplication.getInstance()).connectDevice(address.toString(), name.toString(), new IConnectResponse() {
            @Override
            public void connectState(int code, BleGattProfile profile, boolean isOads) {
                if (code == 0) {   //0连接成功
                    Log.i(TAG, "Connected");
                    isDeviceConnected = true;
                } else {
                    // Any non-zero code marks the watch disconnected, tells observers "false" and
                    // starts a new search, so repeated failures keep cycling through scan and
                    // connect.
                    Log.i(TAG, "Not Connected");
                    ObServerHelper.getInstance().notifyConnectObservers("false");
                    isDeviceConnected = false;
                    deviceSearchConnect(address, name);
                }
            }
        }, new INotifyResponse() {
            @Override
            public void notifyState(int state) {
                if (state == 0) {  //0通知成功
                    Log.i(TAG, "Connected An go");
                    // The manager's own scan is stopped, and the MAC, name, type and a true status
                    // are saved to x1Data, where the state listener, the status listener and
                    // scheduleInit read them.
                    VPOperateManager.getMangerInstance(MainApplication.getInstance()).stopScanDevice();
                    SharedPreferences sharedPref = MainApplication.getInstance().getSharedPreferences("x1Data", Context.MODE_PRIVATE);
                    sharedPref.edit().putString("device_mac", address.toString()).apply();
                    sharedPref.edit().putString("device_name", name.toString()).apply();
                    sharedPref.edit().putInt("device_type", DEVICE_TYPES.XEE1).apply();
                    sharedPref.edit().putBoolean("device_status", true).apply();
                    // Registered only here, so codes 16 and 32 are handled for this MAC from now
                    // on.
                    VPOperateManager.getMangerInstance(MainApplication.getInstance()).registerConnectStatusListener(address.toString(), mBleConnectStatusListener);
                    // Of the replies to the password confirmation, only the social table is kept:
                    // it replaces socialMsgData and refreshes deviceNotificationStatus.
                    VPOperateManager.getMangerInstance(MainApplication.getInstance()).confirmDevicePwd(writeResponse, new IPwdDataListener() {
                        @Override
                        public void onPwdDataChange(PwdData pwdData) {
                            Log.i(TAG, "PwdData:\n" + pwdData.toString());
                        }
                    }, new IDeviceFuctionDataListener() {
                        @Override
                        public void onFunctionSupportDataChange(FunctionDeviceSupportData supportData) {
                            Log.i(TAG, "FunctionDeviceSupportData:\n" + supportData.toString());
                        }
                    }, new ISocialMsgDataListener() {
                        @Override
                        public void onSocialMsgSupportDataChange(FunctionSocailMsgData socialSupportData) {
                            socialMsgData = socialSupportData;
                            notificationLoad();
                        }
                    }, new ICustomSettingDataListener() {
                        @Override
                        public void OnSettingDataChange(CustomSettingData customSettingData) {
                            Log.i(TAG, "FunctionCustomSettingData:\n" + customSettingData.toString());
                        }
                    }, "0000", false);
                    // The battery level is kept as a string.
                    VPOperateManager.getMangerInstance(MainApplication.getInstance()).readBattery(writeResponse, new IBatteryDataListener() {
                        @Override
                        public void onDataChange(BatteryData data) {
                            deviceBatteryLevel = String.valueOf(data.getBatteryLevel());
                        }
                    });

                    // Profile and targets come from x1Data; integers that were never saved arrive
                    // as PREF_FILES.NOT_EXIST_INT.
                    int age = sharedPref.getInt("age", PREF_FILES.NOT_EXIST_INT);
                    String weight = sharedPref.getString("weight", PREF_FILES.NOT_EXIST_STRING);
                    int height = sharedPref.getInt("height", PREF_FILES.NOT_EXIST_INT);
                    String sex = sharedPref.getString("sex", PREF_FILES.NOT_EXIST_STRING);
                    int stepTarget = sharedPref.getInt("step_target", PREF_FILES.NOT_EXIST_INT);
                    int sleepTarget = sharedPref.getInt("sleep_target", PREF_FILES.NOT_EXIST_INT);
                    // Double.valueOf throws NumberFormatException unless weight is a decimal
                    // string, and everything below is then skipped, including the "true" notice. A
                    // valid value is truncated, so "72.6" becomes 72.
                    int intWeight = (int) Double.valueOf(weight).doubleValue();
                    // Steps and current-day heart data are read straight after connecting, without
                    // the isAsking gate.
                    VPOperateManager.getMangerInstance(MainApplication.getInstance()).readSportStep(writeResponse, SyncStep.getInstance().iSportDataListener);
                    VPOperateManager.getMangerInstance(MainApplication.getInstance()).readOriginDataSingleDay(writeResponse, SyncHeart.getInstance().originDataListener, 0, 1, 3);
                    String currentLanguage = Locale.getDefault().getLanguage();
                    // The watch is set to Turkish when the phone's default language code is "tr",
                    // and to English otherwise.
                    if (currentLanguage.equals("tr")) {
                        VPOperateManager.getMangerInstance(MainApplication.getInstance()).settingDeviceLanguage(writeResponse, new ILanguageDataListener() {
                            @Override
                            public void onLanguageDataChange(LanguageData languageData) {
                                Log.i(TAG, languageData.toString());
                            }
                        }, ELanguage.TURKISH);
                    } else {
                        VPOperateManager.getMangerInstance(MainApplication.getInstance()).settingDeviceLanguage(writeResponse, new ILanguageDataListener() {
                            @Override
                            public void onLanguageDataChange(LanguageData languageData) {
                                Log.i(TAG, languageData.toString());
                            }
                        }, ELanguage.ENGLISH);
                    }

                    // ESex.valueOf needs sex to be the exact name of an ESex constant; otherwise
                    // IllegalArgumentException ends this callback before the long-sit read and the
                    // observer notice.
                    VPOperateManager.getMangerInstance(MainApplication.getInstance()).syncPersonInfo(writeResponse, new IPersonInfoDataListener() {
                        @Override
                        public void OnPersoninfoDataChange(EOprateStauts eOprateStauts) {
                            Log.i(TAG, eOprateStauts.toString());
                        }
                    }, new PersonInfoData(ESex.valueOf(sex), height, intWeight, age, stepTarget, sleepTarget));
                    // A fresh model is published before the watch answers. A non-null reply fills
                    // its hours, minutes, interval and switch, and leaves Type and IsNull as set
                    // here.
                    deviceLongSit = new CommonLongSitModel();
                    deviceLongSit.Type = 2;
                    deviceLongSit.IsNull = true;
                    VPOperateManager.getMangerInstance(MainApplication.getInstance()).readLongSeat(writeResponse, new ILongSeatDataListener() {
                        @Override
                        public void onLongSeatDataChange(LongSeatData longSeatData) {
                            if (longSeatData != null) {
                                deviceLongSit.EndHour = longSeatData.getEndHour();
                                deviceLongSit.EndMinute = longSeatData.getEndMinute();
                                deviceLongSit.Interval = longSeatData.getThreshold();
                                deviceLongSit.OnOff = longSeatData.isOpen();
                                deviceLongSit.StartHour = longSeatData.getStartHour();
                                deviceLongSit.StartMinute = longSeatData.getStartMinute();
                            }
                        }
                    });
                    // Observers hear "true" once all the requests above have been issued, within
                    // this same callback.
                    ObServerHelper.getInstance().notifyConnectObservers("true");
                } else {
                    ObServerHelper.getInstance().notifyConnectObservers("false");
                }
            }
        });
    }

    /**
     * Sends the long-sit window and interval to the watch. On OPEN_SUCCESS or CLOSE_SUCCESS the
     * caller's model becomes deviceLongSit and a success event is posted; any other status posts a
     * failure event and keeps the previous model.
     */
    @Override
    public void deviceSaveLongSit(final CommonLongSitModel longSit) {
        LongSeatData longSeatData = new LongSeatData();
        longSeatData.setEndHour(longSit.EndHour);
        longSeatData.setEndMinute(longSit.EndMinute);
        longSeatData.setOpen(longSit.OnOff);
        longSeatData.setStartHour(longSit.StartHour);
        longSeatData.setStartMinute(longSit.StartMinute);
        longSeatData.setThreshold(longSit.Interval);
        LongSeatSetting ls = new LongSeatSetting(longSit.StartHour,
                longSit.StartMinute,
                longSit.EndHour,
                longSit.EndMinute,
                longSit.Interval,
                longSit.OnOff);
        VPOperateManager.getMangerInstance(MainApplication.getInstance()).settingLongSeat(writeResponse,
                ls,
                new ILongSeatDataListener() {
                    @Override
                    public void onLongSeatDataChange(LongSeatData longSeatData) {
                        Log.i(TAG, "设置久坐-打开:\n" + longSeatData.toString());
                        if (longSeatData.getStatus() == ELongSeatStatus.OPEN_SUCCESS || longSeatData.getStatus() == ELongSeatStatus.CLOSE_SUCCESS) {
                            deviceLongSit = longSit;
                            EventBus.getDefault().post(new CommonEventModel(true, COMMON_EVENT_TYPES.LONG_SIT_EVENT, null));
                        } else {
                            EventBus.getDefault().post(new CommonEventModel(false, COMMON_EVENT_TYPES.LONG_SIT_EVENT, null));
                        }
                    }
                });
    }

    /**
     * Updates the local status map, copies the switch into the matching socialMsgData entry, then
     * writes the whole table to the watch, so entries changed by earlier calls go out too. An
     * unknown type still gets a map entry and an unchanged table write. No connection check is
     * made, and the result is always null.
     */
    @Override
    public String setNotification(int type, boolean switchLoad) {
        this.deviceNotificationStatus.put(type, switchLoad);
        if (type == NOTIFICATION.CALL) {
            if (switchLoad) {
                socialMsgData.setPhone(EFunctionStatus.SUPPORT_OPEN);
            } else {
                socialMsgData.setPhone(EFunctionStatus.SUPPORT_CLOSE);
            }
        } else if (type == NOTIFICATION.SMS) {
            if (switchLoad) {
                socialMsgData.setMsg(EFunctionStatus.SUPPORT_OPEN);
            } else {
                socialMsgData.setMsg(EFunctionStatus.SUPPORT_CLOSE);
            }
        } else if (type == NOTIFICATION.FACEBOOK) {
            if (switchLoad) {
                socialMsgData.setFacebook(EFunctionStatus.SUPPORT_OPEN);
            } else {
                socialMsgData.setFacebook(EFunctionStatus.SUPPORT_CLOSE);
            }
        } else if (type == NOTIFICATION.TWITTER) {
            if (switchLoad) {
                socialMsgData.setTwitter(EFunctionStatus.SUPPORT_OPEN);
            } else {
                socialMsgData.setTwitter(EFunctionStatus.SUPPORT_CLOSE);
            }
        } else if (type == NOTIFICATION.WHATSAPP) {
            if (switchLoad) {
                socialMsgData.setWhats(EFunctionStatus.SUPPORT_OPEN);
            } else {
                socialMsgData.setWhats(EFunctionStatus.SUPPORT_CLOSE);
            }
        } else if (type == NOTIFICATION.INSTAGRAM) {
            if (switchLoad) {
                socialMsgData.setInstagram(EFunctionStatus.SUPPORT_OPEN);
            } else {
                socialMsgData.setInstagram(EFunctionStatus.SUPPORT_CLOSE);
            }
        } else if (type == NOTIFICATION.LINKEDIN) {
            if (switchLoad) {
                socialMsgData.setLinkin(EFunctionStatus.SUPPORT_OPEN);
            } else {
                socialMsgData.setLinkin(EFunctionStatus.SUPPORT_CLOSE);
            }
        } else if (type == NOTIFICATION.GMAIL) {
            if (switchLoad) {
                socialMsgData.setGmail(EFunctionStatus.SUPPORT_OPEN);
            } else {
                socialMsgData.setGmail(EFunctionStatus.SUPPORT_CLOSE);
            }
        }
        VPOperateManager.getMangerInstance(MainApplication.getInstance().getApplicationContext()).settingSocialMsg(
                writeResponse,
                new ISocialMsgDataListener() {
                    @Override
                    public void onSocialMsgSupportDataChange(FunctionSocailMsgData socialSupportData) {
                        Log.i(TAG, socialSupportData.toString());
                    }
                }, socialMsgData);
        return null;
    }

    /**
     * Walks the services that ActivityManager reports and matches on full class name; a null
     * manager counts as not running. Since Android 8.0, getRunningServices lists only the caller's
     * own services, which covers this app's listener.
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
     * True if any enabled listener in the secure setting belongs to this package, whatever its
     * class. An empty or absent setting, or entries that fail to parse, count as not enabled.
     */
    private boolean isNotificationServiceEnabled() {
        final String pkgName = MainApplication.getInstance().getPackageName();
        final String flat = Settings.Secure.getString(MainApplication.getInstance().getContentResolver(), ENABLED_NOTIFICATION_LISTENERS);
        if (!TextUtils.isEmpty(flat)) {
            final String[] names = flat.split(":");
            for (String string : names) {
                final ComponentName cn = ComponentName.unflattenFromString(string);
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
     * Disables and then re-enables AppNotificationManager's component; DONT_KILL_APP keeps the app
     * process alive while the enabled state changes.
     */
    private void toggleNotificationListenerService() {
        PackageManager pm = MainApplication.getInstance().getPackageManager();
        pm.setComponentEnabledSetting(new ComponentName(MainApplication.getInstance(), AppNotificationManager.class), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);

        pm.setComponentEnabledSetting(new ComponentName(MainApplication.getInstance(), AppNotificationManager.class), PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }

    public void init() {

    }

    /**
     * Sends the profile and targets from x1Data to the watch again, with the same weight and sex
     * parsing rules as deviceConnect. The toast appears for any reply status, success or not.
     */
    @Override
    public void setUserInfo() {

        SharedPreferences sharedPref = MainApplication.getInstance().getSharedPreferences("x1Data", Context.MODE_PRIVATE);
        int age = sharedPref.getInt("age", PREF_FILES.NOT_EXIST_INT);
        String weight = sharedPref.getString("weight", PREF_FILES.NOT_EXIST_STRING);
        int height = sharedPref.getInt("height", PREF_FILES.NOT_EXIST_INT);
        String sex = sharedPref.getString("sex", PREF_FILES.NOT_EXIST_STRING);
        int stepTarget = sharedPref.getInt("step_target", PREF_FILES.NOT_EXIST_INT);
        int sleepTarget = sharedPref.getInt("sleep_target", PREF_FILES.NOT_EXIST_INT);
        int intWeight = (int) Double.valueOf(weight).doubleValue();
        VPOperateManager.getMangerInstance(MainApplication.getInstance()).syncPersonInfo(writeResponse, new IPersonInfoDataListener() {
            @Override
            public void OnPersoninfoDataChange(EOprateStauts eOprateStauts) {
                Toast.makeText(MainActivity.getInstance(), "Hedefler Başarı ile kaydediidi.", Toast.LENGTH_LONG).show();
            }
        }, new PersonInfoData(ESex.valueOf(sex), height, intWeight, age, stepTarget, sleepTarget));
    }

    @Override
    public void deviceFirstConnectWithBind(Object address, Object name) {

    }
}
