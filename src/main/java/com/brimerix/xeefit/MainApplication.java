/*
 * Initialises process-wide state when the application starts: it stores itself as the static
 * instance, brings up the wearable Bluetooth SDKs and the LitePal database, reduces the locale to
 * its language, initialises DBHelper, flags a recent reboot from uptime and starts the Bluetooth
 * service. getInstance returns null until onCreate has run. MainActivity's lifecycle writes
 * mStatusActivity, so other code can tell whether that screen is alive.
 */
package com.brimerix.xeefit;

import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;

import com.crrepa.ble.CRPBleClient;
import com.fission.wear.sdk.v2.FissionSdkBleManage;
import com.ido.ble.BLEManager;
import com.szfission.wear.sdk.AnyWear;
import com.szfission.wear.sdk.AnyWearConfig;
import com.veepoo.protocol.util.VPLogger;
import com.brimerix.xeefit.Background.BluetoothServiceManager;
import com.brimerix.xeefit.Background.DeviceModule.Xee7.SharedPreferencesUtil;
import com.brimerix.xeefit.Helper.DBHelper;

import java.util.Locale;

import org.litepal.LitePal;

public class MainApplication extends Application {

    private static final String TAG = "X1_MAIN_APPLICATION";
    private static MainApplication instance;

    public Intent intentBluetoothService;

    public boolean mStatusActivity;

    public CRPBleClient mBleClient;

    @Override
    public void onCreate() {
        super.onCreate();

        // Set before init so code run during initialisation can already reach the application
        // through getInstance.
        instance = this;
        Log.i(TAG, "APP_ON_CREATE");

        init();
    }

    public void init() {

        Log.i(TAG, "APP_ON_INIT");

        mBleClient = CRPBleClient.create(this);// 初始化SDK

        VPLogger.setDebug(false);

        LitePal.initialize(this);

        SharedPreferencesUtil.getInstance().init(this);

        // AnyWear参数自定义设置
        AnyWearConfig config = new AnyWearConfig.Builder()
                .connectOutTime(30 * 1000)    // 配置超时时间
                .logTag("anyWear")      // 配置打印log的前缀
                .isEnableDebug(true)    // 配置debug模式
                .builder();

        // 软件启动时调用，主要进行上下文传递
        AnyWear.init(this, config);
        FissionSdkBleManage.getInstance().initFissionSdk(this);
        FissionSdkBleManage.getInstance().setDebug(true);
        FissionSdkBleManage.getInstance().initSppConnect(this);
        //BLE Manager　初始化
        BLEManager.onApplicationCreate(this);
        BLEManager.init();

        setLocale();

        DBHelper.getInstance().init();

        // Uptime under 80 seconds (80 * 1000 ms) is taken as a fresh boot: 45,000 ms sets the
        // flag, 120,000 ms clears it.
        if (SystemClock.elapsedRealtime() < 80 * 1000) {
            DBHelper.getInstance().mRebootDetect = true;
            Log.i(TAG, "DEVICE REBOOT DETECT");
        } else {
            DBHelper.getInstance().mRebootDetect = false;
            Log.i(TAG, "DEVICE REBOOT NOT DETECT");
        }

        startBluetoothServiceManager();

    }

    public void setLocale() {
        Locale locale;
        Configuration conf;
        // Keeps only the language of the default locale, dropping country and variant; for example
        // en-GB becomes en.
        locale = new Locale(Locale.getDefault().getLanguage());
        Locale.setDefault(locale);
        conf = getBaseContext().getResources().getConfiguration();
        conf.locale = locale;
        getBaseContext().getResources().updateConfiguration(conf, getBaseContext().getResources().getDisplayMetrics());
    }

    public void startBluetoothServiceManager() {
        try {
            Log.i(TAG, "APP_BLUETOOTH_SERVICE_STARTER");
            // From Android 8.0 the service is started with startForegroundService, and older
            // releases use startService; a failure is logged and startup continues.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                startForegroundService(new Intent(this, BluetoothServiceManager.class));
            } else {
                startService(new Intent(this, BluetoothServiceManager.class));
            }
        } catch (Exception e) {
            Log.e("Error:", e.toString());
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    public static MainApplication getInstance() {
        return instance;
    }

}
