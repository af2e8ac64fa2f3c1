/*
 * Finds nearby smartwatches of several families and lets the user pick one to pair. onCreate stops
 * the current device model, asks for Bluetooth and starts a chain of five scans, each run by a
 * different BLE library, where each stage's finish callback starts the next one. A spinner opened
 * by the first stage is dismissed only by the last stage's onScanFinish. Every hit is kept twice:
 * the library's own device object goes into a per-family list, and a DeviceSearchModel row goes
 * into mListData, which backs the adapter; mListAddress blocks repeat addresses across all stages.
 * Tapping a row builds the matching device model through DeviceFactory and starts a connection,
 * and the connect observer then shows an error or opens MainActivity.
 */
package com.brimerix.xeefit.Device;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.data.BleDevice;
import com.crrepa.ble.CRPBleClient;
import com.crrepa.ble.scan.bean.CRPScanDevice;
import com.crrepa.ble.scan.callback.CRPScanCallback;
import com.fission.wear.sdk.v2.FissionSdkBleManage;
import com.fission.wear.sdk.v2.callback.BleScanResultListener;
import com.ido.ble.BLEManager;
import com.ido.ble.bluetooth.device.BLEDevice;
import com.ido.ble.callback.ScanCallBack;
import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.search.response.SearchResponse;
import com.inuker.bluetooth.library.utils.BluetoothUtils;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.orhanobut.logger.Logger;
import com.polidea.rxandroidble2.RxBleDevice;
import com.polidea.rxandroidble2.exceptions.BleScanException;
import com.polidea.rxandroidble2.scan.ScanFilter;
import com.polidea.rxandroidble2.scan.ScanResult;
import com.polidea.rxandroidble2.scan.ScanSettings;
import com.veepoo.protocol.VPOperateManager;
import com.veepoo.protocol.listener.base.IABluetoothStateListener;
import com.brimerix.xeefit.Background.DeviceModule.DeviceFactory;
import com.brimerix.xeefit.Background.DeviceModule.Models.DeviceSearchModel;
import com.brimerix.xeefit.Consts.DEVICE_TYPES;
import com.brimerix.xeefit.Device.Adapter.DeviceAdapter;
import com.brimerix.xeefit.Helper.Callback.GeneralChangeCallback;
import com.brimerix.xeefit.Helper.DBHelper;
import com.brimerix.xeefit.Helper.ObServerHelper;
import com.brimerix.xeefit.MainActivity;
import com.brimerix.xeefit.MainApplication;
import com.brimerix.xeefit.R;
import com.brimerix.xeefit.Utils.WriteResponse;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Acts as the pairing screen; scan results, the address index and both spinners are instance
 * fields shared by the five scan callbacks and the row click handler.
 */
public class DeviceScanActivity extends AppCompatActivity
{
    /**
     * Tag for the Logger and Log calls in every scan callback.
     */
    public static final String TAG = "X1_ENTRY_ACTIVITY";
    private boolean mScanState=false;
    /**
     * Passed only to the third stage as its scan length; the other stages use their libraries' own
     * scan lengths.
     */
    private static final long SCAN_PERIOD = 10000;
    /**
     * Set to the running activity in onCreate; both progress spinners are created against it.
     */
    private static DeviceScanActivity mInstance;
    /**
     * Guards the null check and assignment in getInstance.
     */
    private static final Object lock = new Object();
    private BluetoothAdapter mBAdapter;
    private BluetoothManager mBManager;
    private BluetoothLeScanner mBScanner;
    private ViewHolder mViewHolder;
    private Handler mHandler;
    private boolean mScanning;
    private final int REQUEST_CODE=1;
    private KProgressHUD hud;
    private KProgressHUD hudConnect;
    private GeneralChangeCallback mConnectListener;
    private WriteResponse writeResponse=new WriteResponse();
    /**
     * Built over mListData; every add or clear below is followed by notifyDataSetChanged.
     */
    DeviceAdapter deviceAdapter;
    /**
     * Holds first-stage hits named X1, X2, Xee-1, Wi-1 or XEE-7; rows from that stage index it
     * through DeviceOwnArrayId.
     */
    List<SearchResult> mListX1Data=new ArrayList<>();
    /**
     * Holds second-stage hits named XEE-3, indexed by those rows' DeviceOwnArrayId.
     */
    List<BleDevice>mListS20Data=new ArrayList<>();
    /**
     * Holds third-stage hits named XEE-4, indexed by those rows' DeviceOwnArrayId.
     */
    List<CRPScanDevice> mListLW03Data=new ArrayList<>();
    /**
     * Holds fourth-stage hits; it is re-sorted after each find, and the row ids are remapped to
     * match.
     */
    List<BLEDevice>mListXee5Data=new ArrayList<>();
    /**
     * Holds last-stage XEE-7 hits, indexed by those rows' DeviceOwnArrayId.
     */
    List<RxBleDevice>mListXee7Data=new ArrayList<>();
    /**
     * Rows shown in the list, in the order found across all stages; a tapped position indexes this
     * list, not the per-family lists.
     */
    List<DeviceSearchModel>mListData=new ArrayList<>();
    /**
     * Every address already listed, checked before each add, so a watch reported by two stages
     * appears once, under the stage that found it first.
     */
    List<String>mListAddress=new ArrayList<>();

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Stops the schedule of the model in use, because a tap below may replace DBHelper's model
        // with a new one.
        DBHelper.getInstance().mDeviceModel.scheduleStop();
        setContentView(R.layout.activity_device_scan);
        CRPBleClient.create(this);
        // Set before scanDeviceX1 runs, since its spinner is created with mInstance.
        mInstance=this;
        initializeViewHolder();
        initializeViewListeners();
        // Prompts to turn Bluetooth on before the first scan starts.
        initBLE();
        registerBluetoothStateListener();
        // Connect results arrive as a string: "false" means failure and any other value success;
        // the listener is kept in a field so onDestroy can unregister the same object.
        ObServerHelper.getInstance().registerConnect(mConnectListener=new GeneralChangeCallback() {
            @Override
            public void action(String strValue) {
                // hudConnect is non-null only after a row was tapped here; otherwise every report,
                // even a success, shows the error toast.
                if (hudConnect!=null){
                    hudConnect.dismiss();
                    if (strValue.equals("false"))
                    {
                        Toasty.error(DeviceScanActivity.this, getResources().getString(R.string.scan_problem),Toast.LENGTH_LONG, true).show();
                    }
                    else
                    {
                        // On success the new model records the first connection, restarts its
                        // schedule and sends user info before MainActivity opens; finish removes
                        // this screen from the back stack.
                        DBHelper.getInstance().mDeviceModel.deviceFirstConnect();
                        DBHelper.getInstance().mDeviceModel.scheduleInit();
                        DBHelper.getInstance().mDeviceModel.setUserInfo();
                        Intent intent=new Intent(DeviceScanActivity.this, MainActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }
                else
                {
                    Toasty.error(DeviceScanActivity.this, getResources().getString(R.string.scan_problem),Toast.LENGTH_LONG, true).show();
                }
            }
        });
        // Starts the chain; the fourth-stage callback is registered after this, and that stage is
        // reached only through the earlier stages' finish callbacks.
        scanDeviceX1();
        BLEManager.registerScanCallBack(scanCallBack);
    }


    private void initializeViewHolder()
    {
        mViewHolder=new ViewHolder();
        mViewHolder.refresh=findViewById(R.id.btn_activity_scan_scan);
        mViewHolder.lView=findViewById(R.id.lv_activity_scan_device);
        // The list view shows mListData through this adapter.
        deviceAdapter=new DeviceAdapter(this,mListData);

        mViewHolder.lView.setAdapter(deviceAdapter);
    }

    private void initBLE()
    {
        // mBAdapter stays null if the system returns no Bluetooth manager.
        mBManager= (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        if(mBManager!=null)
        {
            mBAdapter=mBManager.getAdapter();
        }
        // The LE scanner is fetched only from Lollipop on.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP)
        {
            mBScanner=mBAdapter.getBluetoothLeScanner();
        }
        checkBLE();
    }

    /**
     * Returns true when Bluetooth is on; otherwise launches the system enable request under
     * REQUEST_CODE and returns false.
     */
    private boolean checkBLE()
    {
        if(!BluetoothUtils.isBluetoothEnabled())
        {
            Intent enableBtIntent=new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent,REQUEST_CODE);
            return false;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each time the user returns from the request with Bluetooth still off, the request is
        // shown again, so the screen keeps asking until it is on.
        if(requestCode==REQUEST_CODE&&!BluetoothUtils.isBluetoothEnabled())
        {
            checkBLE();
        }
    }


    // Scans run in a chain: X1 -> S20 -> LW3 -> Xee5 -> Xee7
    private void scanDeviceX1()
    {
        // Clears the address index and rows, so this run's hits are checked for repeats only
        // against each other.
        if (!mListAddress.isEmpty()){
            mListAddress.clear();
        }
        if (!mListData.isEmpty())
        {
            mListData.clear();
            deviceAdapter.notifyDataSetChanged();
        }
        // With Bluetooth off only a notice is shown; the scan below still starts.
        if(!BluetoothUtils.isBluetoothEnabled())
        {
            Toasty.info(DeviceScanActivity.this, getResources().getString(R.string.bluetooth_problem), Toast.LENGTH_LONG, true).show();
        }
        // Cancellable so the user can close it early; otherwise it stays up through all five
        // stages until scanDeviceXee7's onScanFinish.
        hud=KProgressHUD.create(mInstance).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE).setLabel(getResources().getString(R.string.please_wait)).setCancellable(true).setAnimationSpeed(2).show();
        // First stage; hits and the stop or cancel events arrive at mSearchResponse.
        VPOperateManager.getMangerInstance(MainApplication.getInstance()).startScanDevice(mSearchResponse);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Removes the listener registered in onCreate, so later connect reports no longer reach
        // this finished activity.
        ObServerHelper.getInstance().unregisterConnect(mConnectListener);
    }

    /**
     * Returns mInstance under the lock; onCreate sets it to the running activity, and while it is
     * null a new object is constructed and stored.
     */
    public static DeviceScanActivity getInstance()
    {
        synchronized (lock)
        {
            if(mInstance==null)
            {
                mInstance=new DeviceScanActivity();
            }
            return mInstance;
        }
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    private void initializeViewListeners()
    {
        mViewHolder.refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // Empties the address index and rows so every nearby watch can be listed again.
                mListAddress.clear();
                mListData.clear();
                mListLW03Data.clear();
                mListS20Data.clear();
                mListX1Data.clear();
                // The list shows none of the old watches while the chain runs again.
                deviceAdapter.notifyDataSetChanged();

                scanDeviceX1();
            }
        });
        mViewHolder.lView.setOnItemClickListener((parent, view, position, id) ->
        {
            // Dismissed by the connect listener registered in onCreate when a result comes back.
            hudConnect = KProgressHUD.create(mInstance).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE).setLabel(getResources().getString(R.string.please_wait)).setCancellable(true).setAnimationSpeed(2).show();
            // Marks the tapped row as the chosen one in the adapter.
            deviceAdapter.setSelectDevice(mListData.get(position));
            DeviceSearchModel model=mListData.get(position);
            // Rows from the X1, X2, Xee-1 and Wi-1 names all carry type XEE1, so all of them take
            // this branch and read mListX1Data.
            if (model.DeviceType==DEVICE_TYPES.XEE1 || model.DeviceType==DEVICE_TYPES.XEE2)
            {

                SearchResult result=mListX1Data.get(model.DeviceOwnArrayId);
                // The factory model replaces the shared model on DBHelper, so later code works
                // with the chosen family; deviceInit runs before deviceConnect.
                DBHelper.getInstance().mDeviceModel = DeviceFactory.getDevice(model.DeviceType);
                DBHelper.getInstance().mDeviceModel.deviceInit();
                // The name passed is the new model's deviceName field, not the scanned name.
                DBHelper.getInstance().mDeviceModel.deviceConnect(result.device.getAddress(), DBHelper.getInstance().mDeviceModel.deviceName);

            }
            else if (model.DeviceType==DEVICE_TYPES.XEE3)
            {

                BleDevice device=mListS20Data.get(model.DeviceOwnArrayId);
                DBHelper.getInstance().mDeviceModel = DeviceFactory.getDevice(DEVICE_TYPES.XEE3);
                DBHelper.getInstance().mDeviceModel.deviceInit();
                DBHelper.getInstance().mDeviceModel.deviceConnect(device.getMac(), DBHelper.getInstance().mDeviceModel.deviceName);

            }
            else if (model.DeviceType==DEVICE_TYPES.XEE4)
            {

                CRPScanDevice device=mListLW03Data.get(model.DeviceOwnArrayId);
                DBHelper.getInstance().mDeviceModel = DeviceFactory.getDevice(DEVICE_TYPES.XEE4);
                DBHelper.getInstance().mDeviceModel.deviceInit();
                DBHelper.getInstance().mDeviceModel.deviceConnect(device.getDevice().getAddress(), DBHelper.getInstance().mDeviceModel.deviceName);

            }
            else if(model.DeviceType==DEVICE_TYPES.XEE5)
            {
                BLEDevice device=mListXee5Data.get(model.DeviceOwnArrayId);
                DBHelper.getInstance().mDeviceModel = DeviceFactory.getDevice(DEVICE_TYPES.XEE5);
                DBHelper.getInstance().mDeviceModel.deviceInit();
                // Unlike the branches above, this one passes the name the watch advertised in the
                // scan.
                DBHelper.getInstance().mDeviceModel.deviceConnect(device.mDeviceAddress,device.mDeviceName);
            }
            else if(model.DeviceType==DEVICE_TYPES.XEE7)
            {
                // This family pairs through deviceFirstConnectWithBind rather than deviceConnect.
                DBHelper.getInstance().mDeviceModel = DeviceFactory.getDevice(DEVICE_TYPES.XEE7);
                DBHelper.getInstance().mDeviceModel.deviceInit();
                // A "XEE-7" found by the first stage is held in mListX1Data, one found by the last
                // stage in mListXee7Data; DeviceOwnArrayId indexes the list it was stored in.
                if (model.DeviceOwnArrayId<mListX1Data.size() && mListX1Data.get(model.DeviceOwnArrayId).getAddress().equals(model.DeviceAddress))
                {
                    SearchResult result=mListX1Data.get(model.DeviceOwnArrayId);
                    DBHelper.getInstance().mDeviceModel.deviceFirstConnectWithBind(result.getAddress(),result.getName());
                    return;
                }
                // Example: a last-stage row with DeviceOwnArrayId 0, while mListX1Data holds one
                // X1 watch, passes the size check (0 < 1) but fails the address check, so it reads
                // mListXee7Data at index 0.
                RxBleDevice device=mListXee7Data.get(model.DeviceOwnArrayId);
                DBHelper.getInstance().mDeviceModel.deviceFirstConnectWithBind(device.getMacAddress(),device.getName());
            }
        });
    }


    /**
     * Receives Bluetooth on and off changes from the manager, registered in onCreate, and reacts
     * to none of them.
     */
    private final IABluetoothStateListener mBluetoothStateListener = new IABluetoothStateListener() {

        @Override
        public void onBluetoothStateChanged(boolean openOrClosed) {
        }
    };

    private void registerBluetoothStateListener() {
        VPOperateManager.getMangerInstance(MainApplication.getInstance()).registerBluetoothStateListener(mBluetoothStateListener);
    }

    /**
     * First-stage callbacks; each hit is logged, then handled on the UI thread, because it changes
     * the rows and the adapter.
     */
    private final SearchResponse mSearchResponse=new SearchResponse()
    {
        @Override
        public void onSearchStarted() {
            Logger.t(TAG).i("onSearchStarted");
        }

        @Override
        public void onDeviceFounded(SearchResult device)
        {
            Logger.t(TAG).i(String.format("device for %s-%s-%d", device.getName(), device.getAddress(), device.rssi));

            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    Log.i(TAG,device.getName()+" XEE-7");
                    // Names are compared exactly: X1, Xee-1 and Wi-1 become "Xee-1" rows, X2 an
                    // "Xee-2" row and XEE-7 an "Xee-7" row, all stored in mListX1Data.
                    if(device.getName().equals("X1") )
                    {
                        if (!mListAddress.contains(device.getAddress())){
                            mListX1Data.add(device);
                            mListAddress.add(device.getAddress());
                            DeviceSearchModel model=new DeviceSearchModel();
                            model.DeviceName="Xee-1";
                            model.DeviceType=DEVICE_TYPES.XEE1;
                            model.DeviceAddress=device.getAddress();
                            model.DeviceRSSI=device.rssi;
                            // The id is the device's index just after adding; e.g. the second hit
                            // of this stage makes the size 2 and gets id 1.
                            model.DeviceOwnArrayId=mListX1Data.size()-1;
                            mListData.add(model);
                            deviceAdapter.notifyDataSetChanged();
                        }
                    }
                    else if(device.getName().equals("X2"))
                    {
                        if (!mListAddress.contains(device.getAddress())){
                            mListX1Data.add(device);
                            mListAddress.add(device.getAddress());

                            DeviceSearchModel model=new DeviceSearchModel();
                            model.DeviceName="Xee-2";
                            // X2 rows carry type XEE1, so a tap on one connects through the XEE1
                            // branch.
                            model.DeviceType=DEVICE_TYPES.XEE1;
                            model.DeviceAddress=device.getAddress();
                            model.DeviceRSSI=device.rssi;
                            model.DeviceOwnArrayId=mListX1Data.size()-1;
                            mListData.add(model);
                            deviceAdapter.notifyDataSetChanged();
                        }
                    }else if(device.getName().equals("Xee-1"))
                    {
                        if (!mListAddress.contains(device.getAddress())){
                            mListX1Data.add(device);
                            mListAddress.add(device.getAddress());
                            DeviceSearchModel model=new DeviceSearchModel();
                            model.DeviceName="Xee-1";
                            model.DeviceType=DEVICE_TYPES.XEE1;
                            model.DeviceAddress=device.getAddress();
                            model.DeviceRSSI=device.rssi;
                            model.DeviceOwnArrayId=mListX1Data.size()-1;
                            mListData.add(model);
                            deviceAdapter.notifyDataSetChanged();
                        }
                    }else if(device.getName().equals("Wi-1")){
                        if (!mListAddress.contains(device.getAddress())){
                            mListX1Data.add(device);
                            mListAddress.add(device.getAddress());
                            DeviceSearchModel model=new DeviceSearchModel();
                            model.DeviceName="Xee-1";
                            model.DeviceType=DEVICE_TYPES.XEE1;
                            model.DeviceAddress=device.getAddress();
                            model.DeviceRSSI=device.rssi;
                            model.DeviceOwnArrayId=mListX1Data.size()-1;
                            mListData.add(model);
                            deviceAdapter.notifyDataSetChanged();
                        }
                    }else if(device.getName().equals("XEE-7"))
                    {

                        if (!mListAddress.contains(device.getAddress())){
                            mListX1Data.add(device);
                            mListAddress.add(device.getAddress());
                            DeviceSearchModel model=new DeviceSearchModel();
                            model.DeviceName="Xee-7";
                            model.DeviceType=DEVICE_TYPES.XEE7;
                            model.DeviceAddress=device.getAddress();
                            model.DeviceRSSI=device.rssi;
                            // Example: after two X1 hits this XEE-7 gets id 2, and the tap handler
                            // finds index 2 in range with a matching address, so it binds through
                            // the SearchResult.
                            model.DeviceOwnArrayId=mListX1Data.size()-1;
                            mListData.add(model);
                            deviceAdapter.notifyDataSetChanged();
                        }
                    }
                }
            });

        }

        @Override
        public void onSearchStopped() {
            Logger.t(TAG).i("onSearchStopped");
            // Both stop and cancel advance to the second stage, so cancelling the first search
            // does not halt the chain.
            scanDeviceS20();
        }

        @Override
        public void onSearchCanceled() {
            Logger.t(TAG).i("onSearchCanceled");
            scanDeviceS20();
        }
    };

    private void scanDeviceS20()
    {
        // The manager is destroyed and re-initialised with the application context before every
        // second-stage scan.
        BleManager.getInstance().destroy();
        BleManager.getInstance().init(MainApplication.getInstance());
        BleManager.getInstance().scan(new BleScanCallback() {
            @Override
            public void onScanStarted(boolean success) {

            }

            @Override
            public void onLeScan(BleDevice bleDevice) {
                super.onLeScan(bleDevice);

            }


            @Override
            public void onScanning(BleDevice data) {
                // Hits with no name are skipped, and only the exact name XEE-3 is listed.
                if(data.getName()!=null && data.getName().equals("XEE-3"))
                {
                    if (!mListAddress.contains(data.getMac())){
                        Log.i(TAG,data.getMac());
                        mListAddress.add(data.getMac());
                        mListS20Data.add(data);
                        DeviceSearchModel model=new DeviceSearchModel();
                        model.DeviceName="Xee-3";
                        model.DeviceType=DEVICE_TYPES.XEE3;
                        model.DeviceAddress=data.getMac();
                        model.DeviceRSSI=data.getRssi();
                        // The id is the index of this device in mListS20Data, used by the XEE3 tap
                        // branch.
                        model.DeviceOwnArrayId=mListS20Data.size()-1;
                        mListData.add(model);
                        deviceAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onScanFinished(List<BleDevice> scanResultList)
            {
                // Moves on to the third stage whatever this stage found.
                scanDeviceLW3();
            }
        });
    }

   private void scanDeviceLW3()
   {
       // mScanState is set only when scanDevice returns true; onScanComplete proceeds only while
       // it is set and clears it first, so the fourth stage starts at most once per started scan.
       if(MainApplication.getInstance().mBleClient.scanDevice(new CRPScanCallback()
       {
           @Override
           public void onScanning(CRPScanDevice crpScanDevice) {
               Log.d(TAG, "address: " + crpScanDevice.getDevice().getAddress());
               // Unnamed hits are dropped before anything is posted to the UI thread.
               if (TextUtils.isEmpty(crpScanDevice.getDevice().getName())) {return;}

                   runOnUiThread(new Runnable() {
                       @Override
                       public void run() {
                           // Runs on the UI thread, so the lists and the adapter are changed
                           // there; only the exact name XEE-4 is listed.
                           if(crpScanDevice.getDevice().getName().equals("XEE-4"))
                           {
                               if (!mListAddress.contains(crpScanDevice.getDevice().getAddress())){
                                   mListLW03Data.add(crpScanDevice);
                                   mListAddress.add(crpScanDevice.getDevice().getAddress());
                                   DeviceSearchModel model=new DeviceSearchModel();
                                   model.DeviceName="Xee-4";
                                   model.DeviceType=DEVICE_TYPES.XEE4;
                                   model.DeviceAddress=crpScanDevice.getDevice().getAddress();
                                   model.DeviceRSSI=crpScanDevice.getRssi();
                                   // The id is the index in mListLW03Data, read by the XEE4 tap
                                   // branch.
                                   model.DeviceOwnArrayId=mListLW03Data.size()-1;
                                   mListData.add(model);
                                   deviceAdapter.notifyDataSetChanged();
                               }
                           }
                       }
                   });

           }

           @Override
           public void onScanComplete(List<CRPScanDevice> crpScanDevices)
           {
               if (mScanState)
               {
                   mScanState=false;
                   scanXee5();
               }
           }
       }, SCAN_PERIOD))
       {
           mScanState=true;
       }
   }


    private void scanXee5()
    {
        // Fourth stage; its hits arrive at scanCallBack, which onCreate registered with the same
        // manager.
        BLEManager.startScanDevices();
    }


    /**
     * Fourth-stage callbacks: start and find are only logged or listed, and the finish event
     * launches the last stage.
     */
    final private ScanCallBack.ICallBack scanCallBack=new ScanCallBack.ICallBack()
    {
        @Override
        public void onStart() {
            Log.i(TAG,"başla");
        }

        @Override
        public void onFindDevice(final BLEDevice bleDevice)
        {
            Log.i(TAG,"buldu");
            Log.i(TAG,bleDevice.mDeviceName);

            // Both advertised names ID205L and XEE-5 become "Xee-5" rows of type XEE5 in
            // mListXee5Data.
            if(bleDevice.mDeviceName.equals("ID205L"))
            {
                if (!mListAddress.contains(bleDevice.mDeviceAddress))
                {
                    mListXee5Data.add(bleDevice);
                    mListAddress.add(bleDevice.mDeviceAddress);
                    DeviceSearchModel model=new DeviceSearchModel();
                    model.DeviceName="Xee-5";
                    model.DeviceType=DEVICE_TYPES.XEE5;
                    model.DeviceAddress=bleDevice.mDeviceAddress;
                    model.DeviceRSSI=bleDevice.mRssi;
                    model.DeviceOwnArrayId=mListXee5Data.size()-1;
                    mListData.add(model);
                    deviceAdapter.notifyDataSetChanged();
                }
            }
            else if(bleDevice.mDeviceName.equals("XEE-5"))
            {
                if (!mListAddress.contains(bleDevice.mDeviceAddress)){
                    mListXee5Data.add(bleDevice);
                    mListAddress.add(bleDevice.mDeviceAddress);
                    DeviceSearchModel model=new DeviceSearchModel();
                    model.DeviceName="Xee-5";
                    model.DeviceType=DEVICE_TYPES.XEE5;
                    model.DeviceAddress=bleDevice.mDeviceAddress;
                    model.DeviceRSSI=bleDevice.mRssi;
                    model.DeviceOwnArrayId=mListXee5Data.size()-1;
                    mListData.add(model);
                    deviceAdapter.notifyDataSetChanged();
                }
            }

            // The sort reorders mListXee5Data, so each Xee-5 row's DeviceOwnArrayId is set to its
            // device's new index.
            Collections.sort(mListXee5Data);
            for (DeviceSearchModel listed : mListData) {
                // The type test sits in the loop condition, so rows of other families run zero
                // iterations. Example: rows A (id 0) and B (id 1); if the sort puts B first, B's
                // id becomes 0 and A's 1.
                for (int i = 0; listed.DeviceType == DEVICE_TYPES.XEE5 && i < mListXee5Data.size(); i++) {
                    if (mListXee5Data.get(i).mDeviceAddress.equals(listed.DeviceAddress)) listed.DeviceOwnArrayId = i;
                }
            }
            // Refreshes the list after the ids are remapped, even when this hit added no row.
            deviceAdapter.notifyDataSetChanged();

        }

        @Override
        public void onScanFinished()
        {
            Log.i(TAG,"bitti");
            // An IllegalArgumentException while starting the last stage is only logged, and no
            // last stage runs.
            try
            {
                scanDeviceXee7();
            }
            catch (IllegalArgumentException e)
            {
                Log.i(TAG,"problem");
            }

        }
    };



    private void scanDeviceXee7()
    {
        // Last stage: the scan is filtered on the advertised name XEE-7, uses low-latency mode and
        // reports every matching advertisement.
        FissionSdkBleManage.getInstance().scanBleDevices(new BleScanResultListener() {
            @Override
            public void onScanResult(ScanResult result)
            {
                Log.i(TAG,result.toString());
                // A null result is ignored.
                if (result == null) {
                     return;
                }
                // The name is checked again in code, although the scan filter already requires it.
                if (result.getBleDevice().getName().equals("XEE-7"))
                {
                    // The address is already present when the first stage listed this watch, so it
                    // stays as that row and no second row is added.
                    if (!mListAddress.contains(result.getBleDevice().getMacAddress())){
                        mListAddress.add(result.getBleDevice().getMacAddress());
                        mListXee7Data.add(result.getBleDevice());
                        DeviceSearchModel model=new DeviceSearchModel();
                        model.DeviceName="Xee-7";
                        model.DeviceType=DEVICE_TYPES.XEE7;
                        model.DeviceAddress=result.getBleDevice().getMacAddress();
                        model.DeviceRSSI=result.getRssi();
                        // The id is the index in mListXee7Data, read by the XEE7 tap branch when
                        // the first-stage check fails.
                        model.DeviceOwnArrayId=mListXee7Data.size()-1;
                        mListData.add(model);
                        deviceAdapter.notifyDataSetChanged();

                    }

                }
            }
            @Override
            public void onScanFailure(Throwable throwable) {
                // Only BleScanException reasons are logged; a failure does not dismiss the spinner
                // here.
                if (throwable instanceof BleScanException) {
                    Log.d("wl", "Ble" + ((BleScanException) throwable).getReason());
                }
            }
            @Override
            public void onScanFinish() {
                // Ends the chain by closing the spinner that scanDeviceX1 opened.
                hud.dismiss();
            }
        }, null, new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES).build()
                , new ScanFilter.Builder().setDeviceName("XEE-7").build());
    }

    /**
     * Holds the list view and the refresh button found in initializeViewHolder, for the listeners
     * and the adapter to use.
     */
    private class ViewHolder
    {
        ListView lView;
        Button   refresh;
    }
}
