/*
 * Runs the launch screen. It starts the Bluetooth background service if it is not already running,
 * sets up a default device model once, and animates the logo and text. It then gates navigation on
 * runtime permissions and an enabled Bluetooth adapter. A permission grant leads to checkBLE,
 * which either moves on or asks the system to enable Bluetooth, and onActivityResult resumes the
 * flow from there. OpenNextScreen waits two seconds off the UI thread, then opens the login or
 * main screen based on a stored preference. Denied permissions send control back into
 * checkPermissions.
 */
package com.brimerix.xeefit.Splash;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.inuker.bluetooth.library.utils.BluetoothUtils;
import com.nabinbhandari.android.permissions.PermissionHandler;
import com.nabinbhandari.android.permissions.Permissions;
import com.veepoo.protocol.util.VPLogger;
import com.brimerix.xeefit.Background.BluetoothServiceManager;
import com.brimerix.xeefit.Background.DeviceModule.DeviceFactory;
import com.brimerix.xeefit.Consts.DEVICE_TYPES;
import com.brimerix.xeefit.Consts.PREF_FILES;
import com.brimerix.xeefit.Helper.DBHelper;
import com.brimerix.xeefit.LoginActivity;
import com.brimerix.xeefit.MainActivity;
import com.brimerix.xeefit.MainApplication;
import com.brimerix.xeefit.R;
import com.brimerix.xeefit.Utils.WriteResponse;

import java.util.ArrayList;
import java.util.Objects;

public class SplashScreenActivity extends AppCompatActivity {
    private static final String TAG = "X1_SPLASH_SCREEN";
    private TextView welcomeText, welcomeText1;
    private static final Object lock = new Object();
    private static SplashScreenActivity mInstance = null;
    private BluetoothAdapter mBAdapter;
    private BluetoothManager mBManager;
    private final int REQUEST_CODE = 1;
    private WriteResponse writeResponse = new WriteResponse();
    private ImageView mLogo;

    /**
     * Used below Android 12 (API 31), where the runtime Bluetooth permissions do not exist.
     */
    private String[] permissionsBeforeS = {
            Manifest.permission.BLUETOOTH,
            Manifest.permission.BLUETOOTH_ADMIN,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.INTERNET,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.ACCESS_NOTIFICATION_POLICY
    };

    /**
     * Used from Android 12 (API 31) on; it adds BLUETOOTH_CONNECT and BLUETOOTH_SCAN to the legacy
     * list.
     */
    private String[] permissionsFromS = {
            Manifest.permission.BLUETOOTH,
            Manifest.permission.BLUETOOTH_ADMIN,
            Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.INTERNET,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.ACCESS_NOTIFICATION_POLICY
    };

    /**
     * Milliseconds; OpenNextScreen sets this to 2000 before sleeping, so the real wait is 2 s.
     */
    private int SPLASH_SCREEN_TIME = 10000;

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The locale is applied before setContentView so the inflated layout and its strings use
        // it.
        MainApplication.getInstance().setLocale();
        // The service is started before any UI work, so it runs whether or not permissions are
        // later granted.
        startServices();

        // Window features must be requested before content is added, so this has to stay ahead of
        // setContentView.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // This throws a NullPointerException if the theme provides no action bar.
        Objects.requireNonNull(getSupportActionBar()).hide();
        setContentView(R.layout.activity_splash_screen);

        mLogo = findViewById(R.id.mtv_activity_splash_screen_logo);

        animationImage();
        animationText();

        // The permission flow is skipped when the activity is already finishing, so no dialogs are
        // raised for a dying screen.
        if (!isFinishing()) {
            getPermission();
        }

        VPLogger.setDebug(false);
        // The device model lives on the DBHelper singleton, so it is created and initialised only
        // the first time and survives this activity being recreated.
        if(DBHelper.getInstance().mDeviceModel == null){
            DBHelper.getInstance().mDeviceModel = DeviceFactory.getDevice(DEVICE_TYPES.XEE1);
            DBHelper.getInstance().mDeviceModel.deviceInit();
        }
    }

    private void startServices(){
        // The service is started only when it is not found among the running services; otherwise
        // the existing instance is left alone.
        boolean bTService = isServiceRunning(BluetoothServiceManager.class);
        if (!bTService) {
            // Any previous intent is stopped first; a failure here is logged and ignored, so the
            // start below still happens.
            stopServiceManager();
            startServiceManager();
        }
        else{
            Log.i(TAG,"Service still Running");
        }
    }

    private void startServiceManager(){
        try {
            Log.i(TAG,"bt service main");
            // The intent is stored on MainApplication so that stopServiceManager can later stop
            // the same service.
            MainApplication.getInstance().intentBluetoothService = new Intent(this, BluetoothServiceManager.class);
            startService(MainApplication.getInstance().intentBluetoothService);

        } catch (Exception e) {
            Log.e("Error:", e.toString());
        }
    }

    public void stopServiceManager() {
        try {
            stopService(MainApplication.getInstance().intentBluetoothService);
        } catch (Exception e) {
            Log.e("Error:", e.toString());
        }
    }

    private boolean isServiceRunning(Class<?> serviceClass){
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE puts no limit on the returned list. The match is made on the fully
        // qualified class name.
        for(ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)){
            if(serviceClass.getName().equals(service.service.getClassName())){
                return true;
            }
        }
        return false;
    }

    private boolean checkBLE() {
        // This returns true only when the adapter is already on. Otherwise it returns false, and
        // the flow continues in onActivityResult under REQUEST_CODE.
        if (!BluetoothUtils.isBluetoothEnabled()) {
            Intent enableAdapter = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            // From Android 12 the enable prompt needs BLUETOOTH_CONNECT, so without it no prompt
            // is shown and the method just returns false.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED)
                startActivityForResult(enableAdapter, REQUEST_CODE);
            return false;
        }

        return true;
    }

    public static SplashScreenActivity getInstance() {
        synchronized (lock) {
            if (mInstance == null) {
                mInstance = new SplashScreenActivity();
            }
            return mInstance;
        }
    }

    /**
     * Navigation happens here only after permissions are granted and Bluetooth is on, reached
     * through either onGranted or onActivityResult.
     */
    private class OpenNextScreen extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            SPLASH_SCREEN_TIME = 2000;
            try {
                // The sleep runs on the AsyncTask worker thread, so the UI thread keeps playing
                // the animations during the wait. An interrupt is only logged, and navigation then
                // proceeds at once.
                Thread.sleep(SPLASH_SCREEN_TIME);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // getString returns the stored birth_date or PREF_FILES.NOT_EXIST_STRING. Only a null
            // result leads to LoginActivity, and any other value leads to MainActivity. finish()
            // removes the splash from the back stack, so Back does not return to it.
            if (MainApplication.getInstance().getSharedPreferences("x1Data", MODE_PRIVATE).getString("birth_date", PREF_FILES.NOT_EXIST_STRING) == null) {
                Intent intent = new Intent(SplashScreenActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
            } else {
                Intent intent = new Intent(SplashScreenActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
            return null;
        }

        private void initializeViewListeners() {
        }
    }

    private void animationImage(){
        mLogo.setAlpha(1f);
        // alpha is reset to fully visible before the slide-in, so the logo is not left hidden by
        // an earlier state.
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.translate_top_to_center);
        mLogo.startAnimation(animation);
    }

    private void animationText(){
        ObjectAnimator anim = ObjectAnimator.ofFloat(welcomeText, "alpha", 0f, 1f);//amount of alpha change
        ObjectAnimator anim1 = ObjectAnimator.ofFloat(welcomeText1, "alpha", 0f, 1f);//amount of alpha change
        // With a 1700 ms delay and a 500 ms duration, both texts are fully shown at 2200 ms, about
        // when the 2000 ms wait in OpenNextScreen ends.
        anim.setStartDelay(1700);//how soon it will start the change
        anim.setDuration(500);//duration of alpha change
        anim.start();

        anim1.setStartDelay(1700);
        anim1.setDuration(500);
        anim1.start();
    }

    private void checkPermissions() {
        // These strings label the library's rationale and settings dialogs. The settings dialog
        // points the user to system settings once permissions are permanently blocked.
        Permissions.Options mOption = new Permissions.Options()
                .setRationaleDialogTitle(getResources().getString(R.string.splash_dialog_title))
                .setSettingsText(getResources().getString(R.string.splash_dialog_settings))
                .setSettingsDialogMessage(getResources().getString(R.string.splash_dialog_message))
                .setSettingsDialogTitle(getResources().getString(R.string.splash_dialog_warning));

        String[] permissions;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            permissions = permissionsFromS;
        } else {
            permissions = permissionsBeforeS;
        }

        Permissions.check(this, permissions
                , getResources().getString(R.string.splash_dialog_rationale)
                , mOption
                , new PermissionHandler() {
                    @Override
                    public void onGranted() {
                        Log.i(TAG, "onGranted");
                        // Moving on requires Bluetooth as well. If it is off, checkBLE raises the
                        // enable prompt and onActivityResult takes over.
                        if (checkBLE()){
                            new OpenNextScreen().execute();
                        }
                    }

                    @Override
                    public void onDenied(Context context, ArrayList<String> deniedPermissions) {
                        Log.i(TAG, "onDenied");
                        // A denial asks again right away, so the user cannot get past the splash
                        // without granting, unless the activity finishes.
                        if (!isFinishing()) {
                            getPermission();
                        }
                    }

                    @Override
                    public boolean onBlocked(Context context, ArrayList<String> blockedList) {
                        Log.i(TAG, "onBlocked");
                        // The library's default handling is kept for permanently blocked
                        // permissions.
                        return super.onBlocked(context, blockedList);
                    }

                    @Override
                    public void onJustBlocked(Context context, ArrayList<String> justBlockedList, ArrayList<String> deniedPermissions) {
                        Log.i(TAG, "onJustBlocked");
                        if (!isFinishing()) {
                            getPermission();
                        }
                    }
                });
    }

    private void getPermission() {
        checkPermissions();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes are ignored.
        if(requestCode == REQUEST_CODE){
            if(BluetoothUtils.isBluetoothEnabled()){
                new OpenNextScreen().execute();
            }
            else{
                // If Bluetooth is still off, the enable prompt is shown again, so this repeats
                // until the user turns Bluetooth on.
                checkBLE();
            }
        }
    }

    public void buildAlertConnectionV2(){
    }
}
