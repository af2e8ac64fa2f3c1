/*
 * Finds the saved wristband over Bluetooth LE through the VPOperateManager singleton, connects to
 * it, then sends the user's profile to it. init sets up the adapter, registers a Bluetooth on/off
 * listener and starts a scan. mSearchResponse watches for the MAC stored in the "x1Data"
 * preferences and stops the scan when it appears. The stop callback then connects through
 * manuelConnect. After a connect attempt, the notify callback marks the connection as successful,
 * queues the password confirm and calls syncPersonInfo. connectionStatus is written by both the
 * notify callback and the connect-status listener, and a connected status also sets
 * Xee1Helper.isAsking, which SyncHeart toggles while it reads data.
 */
package com.brimerix.xeefit.Background.DeviceModule.Xee1.BluetoothModules;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import com.inuker.bluetooth.library.connect.options.BleConnectOptions;
import com.inuker.bluetooth.library.model.BleGattProfile;
import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.search.response.SearchResponse;
import com.veepoo.protocol.VPOperateManager;
import com.veepoo.protocol.listener.base.IABleConnectStatusListener;
import com.veepoo.protocol.listener.base.IABluetoothStateListener;
import com.veepoo.protocol.listener.base.IConnectResponse;
import com.veepoo.protocol.listener.base.INotifyResponse;
import com.veepoo.protocol.listener.data.ICustomSettingDataListener;
import com.veepoo.protocol.listener.data.IDeviceFuctionDataListener;
import com.veepoo.protocol.listener.data.IPersonInfoDataListener;
import com.veepoo.protocol.listener.data.IPwdDataListener;
import com.veepoo.protocol.listener.data.ISocialMsgDataListener;
import com.veepoo.protocol.model.datas.FunctionDeviceSupportData;
import com.veepoo.protocol.model.datas.FunctionSocailMsgData;
import com.veepoo.protocol.model.datas.PersonInfoData;
import com.veepoo.protocol.model.datas.PwdData;
import com.veepoo.protocol.model.enums.EOprateStauts;
import com.veepoo.protocol.model.enums.ESex;
import com.veepoo.protocol.model.settings.CustomSettingData;
import com.brimerix.xeefit.Background.DeviceModule.Xee1.Xee1Helper;
import com.brimerix.xeefit.Consts.CONNECTION_STATUS;
import com.brimerix.xeefit.Consts.PREF_FILES;
import com.brimerix.xeefit.MainApplication;
import com.brimerix.xeefit.Utils.WriteResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class Connection {
    private static Connection mInstance = null;
    private static final Object lock = new Object();
    private final static String TAG = "X1_CONNECTION";

    //Connection
    private BluetoothManager mBManager;
    private BluetoothAdapter mBAdapter;
    private BluetoothLeScanner mBScanner;

    private ScheduledExecutorService setStepTarget = Executors.newSingleThreadScheduledExecutor();
    /**
     * Starts true so the first callback reporting Bluetooth on does not count as a switch from off
     * to on; only a false-then-true sequence reaches the reconnect log.
     */
    private boolean previousBluetoothStatus = true;
    private WriteResponse writeResponse = new WriteResponse();

    public static Connection getInstance() {
        synchronized (Connection.lock)
        {
            if (mInstance == null) {
                mInstance = new Connection();
            }
            return mInstance;
        }
    }

    /**
     * Checks without taking the lock and without creating an instance, so it reports false before
     * the first getInstance and after stopAll.
     */
    public static boolean isInstance() {
        if (mInstance != null) {
            return true;
        }
        return false;
    }

    private String mDeviceMac;
    private boolean mDeviceStatus;
    private String mDeviceName;

    List<SearchResult> mListData = new ArrayList<>();
    /**
     * Private and only ever assigned true, so once the saved MAC has been seen, every later
     * stopped scan goes on to manuelConnect.
     */
    private boolean isFirstConnectWithSearch = false;

    /**
     * Must run before any use of mBAdapter or mBScanner. The adapter comes from the system
     * BluetoothManager, and the LE scanner is fetched only on Lollipop and later, so on older
     * releases mBScanner stays null.
     */
    private void initBLE() {
        mBManager = (BluetoothManager) MainApplication.getInstance().getSystemService(Context.BLUETOOTH_SERVICE);
        if (mBManager != null) {
            mBAdapter = mBManager.getAdapter();
        }

        //Lolipop
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mBScanner = mBAdapter.getBluetoothLeScanner();
        }
    }

    /**
     * The state listener is registered before the scan starts, so Bluetooth state changes during
     * the first search are seen.
     */
    public void init() {
        initBLE();
        registerBluetoothStateListener();
        searchDevice();
    }

    /**
     * Reloads name and MAC on every call so a device saved after init is picked up; scan results
     * arrive on mSearchResponse.
     */
    private void searchDevice() {
        SharedPreferences prefs = MainApplication.getInstance().getSharedPreferences("x1Data", Context.MODE_PRIVATE);
        mDeviceName = prefs.getString("device_name", PREF_FILES.NOT_EXIST_STRING);
        mDeviceMac = prefs.getString("device_mac", PREF_FILES.NOT_EXIST_STRING);
        VPOperateManager.getMangerInstance(MainApplication.getInstance()).startScanDevice(mSearchResponse);
    }

    private final SearchResponse mSearchResponse = new SearchResponse() {

        public void onSearchStarted() {
            Log.i(TAG, "onSearchStarted");
        }

        public void onDeviceFounded(SearchResult device) {
            // Matching is an exact string compare against the stored MAC, so the address must be
            // saved in the same form the scanner reports it, including letter case.
            if (device.getAddress().equals(mDeviceMac)) {
                isFirstConnectWithSearch = true;
                Log.i(TAG, mDeviceMac);
                // The connect is not started here; onSearchStopped starts it once the scan ends
                // with the flag set. Every address, matching or not, is still logged below.
                VPOperateManager.getMangerInstance(MainApplication.getInstance()).stopScanDevice();
            }
            Log.i(TAG, device.getAddress());
        }

        public void onSearchStopped() {
            Log.i(TAG, "onSearchStopped");
            if (Connection.this.isFirstConnectWithSearch) {
                Log.i(TAG, "WILL TRY MANUEL CONNECT");
                manuelConnect();
            }
        }

        public void onSearchCanceled() {
            // A cancelled scan connects straight away with the name and MAC already loaded,
            // without checking whether the device was seen.
            connectDevice(mDeviceMac, mDeviceName);
            Log.i(TAG, "onSearchCanceled");
        }
    };

    /**
     * Public and written from both the notify callback and the connect-status listener; it reads
     * as failed until one of them reports success.
     */
    public int connectionStatus = CONNECTION_STATUS.ON_CONNECT_FAILED;

    /**
     * Loads the saved device like manuelConnect but rescans instead of connecting, so the connect
     * happens only through the search callbacks.
     */
    public void reConnect() {
        initBLE();
        SharedPreferences prefs = MainApplication.getInstance().getSharedPreferences("x1Data", Context.MODE_PRIVATE);
        mDeviceName = prefs.getString("device_name", PREF_FILES.NOT_EXIST_STRING);
        mDeviceMac = prefs.getString("device_mac", PREF_FILES.NOT_EXIST_STRING);
        Log.i(TAG, "MAC" + mDeviceMac);
        Log.i(TAG, "Name" + mDeviceName);
        if (mDeviceMac == null) {
            return;
        }
        searchDevice();
    }

    /**
     * Re-reads the saved device and connects directly without scanning; onSearchStopped calls this
     * once the saved MAC has been seen.
     */
    public void manuelConnect() {
        initBLE();
        SharedPreferences prefs = MainApplication.getInstance().getSharedPreferences("x1Data", Context.MODE_PRIVATE);
        mDeviceName = prefs.getString("device_name", PREF_FILES.NOT_EXIST_STRING);
        mDeviceMac = prefs.getString("device_mac", PREF_FILES.NOT_EXIST_STRING);
        Log.i(TAG, "MAC" + mDeviceMac);
        Log.i(TAG, "Name" + mDeviceName);
        if (mDeviceMac == null) {
            return;
        }
        connectDevice(mDeviceMac, mDeviceName);
    }

    private void registerBluetoothStateListener() {
        VPOperateManager.getMangerInstance(MainApplication.getInstance()).registerBluetoothStateListener(mBluetoothStateListener);
    }

    private final IABluetoothStateListener mBluetoothStateListener = new IABluetoothStateListener() {

        @Override
        public void onBluetoothStateChanged(boolean openOrClosed) {
            Log.i(TAG, "onBluetoothStateChanged " + openOrClosed);
            if (!previousBluetoothStatus && openOrClosed) {
                Log.i(TAG, "Will reconnect " + openOrClosed);
            }
            // Stored after the check so the next callback compares against this state.
            previousBluetoothStatus = openOrClosed;
        }
    };

    private final IABleConnectStatusListener mBleConnectStatusListener = new IABleConnectStatusListener() {
        @Override
        public void onConnectStatusChanged(String mac, int status) {
            // Any status other than these two leaves connectionStatus as it was.
            if (status == 16) { // connected
                connectionStatus = CONNECTION_STATUS.ON_CONNECT_SUCCESS;
                Log.i(TAG, "CONNECTION_STATUS.ON_CONNECT_SUCCESS");
                // SyncHeart clears this shared flag when read progress arrives and sets it again
                // when a read completes.
                Xee1Helper.getInstance().isAsking = true;
            } else if (status == 32) { // disconnected
                connectionStatus = CONNECTION_STATUS.ON_CONNECT_FAILED;
                Log.i(TAG, "CONNECTION_STATUS.ON_CONNECT_FAILED");
            }
        }
    };

    private void connectDevice(String deviceMac, String deviceName) {
        // Registers the status listener for this MAC before the connect request so that status
        // changes from this attempt reach mBleConnectStatusListener; each call registers it again.
        VPOperateManager.getMangerInstance(MainApplication.getInstance()).registerConnectStatusListener(deviceMac, mBleConnectStatusListener);

        BleConnectOptions options = new BleConnectOptions.Builder()
                .setConnectRetry(1)
                .setConnectTimeout(10000)
                .setServiceDiscoverRetry(3) // 发现服务如果失败重试3次
                .setServiceDiscoverTimeout(20000)  // 发现服务超时20s
                .build();

        // Two callbacks come back. connectState only logs the result, while notifyState updates
        // connectionStatus and starts the password confirm and the profile sync.
        VPOperateManager.getMangerInstance(MainApplication.getInstance()).connectDevice(deviceMac, deviceName, new IConnectResponse() {
            @Override
            public void connectState(int code, BleGattProfile profile, boolean isoadModel) {
                // 0 means the request succeeded
                if(code == 0){
                    Log.i(TAG, "Connected");
                }else{
                    Log.i(TAG, "NOT Connected");
                }
            }
        },  new INotifyResponse() {
            @Override
            public void notifyState(int state) {
                if(state == 0) {
                    Log.i(TAG, "Connected An go");
                    // connectionStatus can read as successful here even before the status listener
                    // has reported connected.
                    connectionStatus = CONNECTION_STATUS.ON_CONNECT_SUCCESS;
                    // The password confirm is only queued here, and its listeners drop every
                    // result. syncPersonInfo runs at once without waiting for it.
                    VPOperateManager.getMangerInstance(MainApplication.getInstance()).confirmDevicePwd(writeResponse, new IPwdDataListener() {
                        @Override
                        public void onPwdDataChange(PwdData pwdData) {

                        }

                    }, new IDeviceFuctionDataListener() {

                        @Override
                        public void onFunctionSupportDataChange(FunctionDeviceSupportData functionSupport) {

                        }
                    }, new ISocialMsgDataListener() {
                        @Override
                        public void onSocialMsgSupportDataChange(FunctionSocailMsgData socialMsgData) {

                        }
                    }, new ICustomSettingDataListener() {
                        @Override
                        public void OnSettingDataChange(CustomSettingData customSettingData) {

                        }
                    }, "0000", false);
                    syncPersonInfo();
                }else{
                    Log.i(TAG, "Code.REQUEST_FAILED");
                }
            }});
    }

    /**
     * Builds the profile from the "x1Data" preferences and sends it in one call; the device's
     * answer is only logged.
     */
    private void syncPersonInfo() {
        SharedPreferences prefs = MainApplication.getInstance().getSharedPreferences("x1Data", Context.MODE_PRIVATE);
        int age = prefs.getInt("age", PREF_FILES.NOT_EXIST_INT);
        String weight = prefs.getString("weight", PREF_FILES.NOT_EXIST_STRING);
        int height = prefs.getInt("height", PREF_FILES.NOT_EXIST_INT);
        String gender = prefs.getString("sex", PREF_FILES.NOT_EXIST_STRING);
        int sleepGoal = prefs.getInt("sleep_target", PREF_FILES.NOT_EXIST_INT);
        int stepGoal = prefs.getInt("step_target", PREF_FILES.NOT_EXIST_INT);
        // Weight is kept as text, so it is parsed and then cast to int, which drops the fraction:
        // "72.9" gives 72.0 and then 72. Text that is not a number makes Double.valueOf throw
        // NumberFormatException before anything is sent.
        double weightDouble = Double.valueOf(weight);
        int weightInt = (int) weightDouble;

        // PersonInfoData takes sex, height, weight, age, step goal and sleep goal in that order.
        // gender must exactly match an ESex constant name, otherwise ESex.valueOf throws
        // IllegalArgumentException.
        VPOperateManager.getMangerInstance(MainApplication.getInstance()).syncPersonInfo(writeResponse, new IPersonInfoDataListener() {
                    @Override
                    public void OnPersoninfoDataChange(EOprateStauts eOprateStauts) {
                        Log.i(TAG, eOprateStauts.toString());
                    }
                }, new PersonInfoData(ESex.valueOf(gender), height, weightInt, age, stepGoal, sleepGoal)
        );
    }


    /**
     * Clearing the static reference makes the next getInstance build a new Connection with default
     * fields. Nothing here unregisters the listeners already passed to VPOperateManager.
     */
    public void stopAll() {
        Connection.mInstance = null;
    }
}
