/*
 * Hosts the bottom-navigation screens and, on each resume, walks a chain of setup prompts one
 * dialog at a time. onResume refreshes the background-location flags and calls checkDialogSystems,
 * which handles the first unmet step in a fixed order: Bluetooth connection type, background
 * location, notification access, device pairing, then auto-start advice. Dialogs whose decline
 * sets a skip field re-enter the chain directly, while those that open system settings rely on the
 * next onResume to re-check. Fragments reach the activity through the static instance to navigate
 * by key with callFragment and to register for taps on the shared header button. On creation it
 * also sends the current weather for the last known region to the device model.
 */
package com.brimerix.xeefit;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.fragment.NavHostFragment;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.kwabenaberko.openweathermaplib.implementation.callback.CurrentWeatherCallback;
import com.kwabenaberko.openweathermaplib.model.currentweather.CurrentWeather;
import com.brimerix.xeefit.Consts.DEVICE_TYPES;
import com.brimerix.xeefit.Consts.PREF_FILES;
import com.brimerix.xeefit.Device.DeviceFirstActivity;
import com.brimerix.xeefit.Helper.DBHelper;
import com.brimerix.xeefit.Utils.OnActionEvent;
import com.brimerix.xeefit.Utils.WriteResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = "MainActivityKIDS";
    /**
     * Header views shared by all screens; other code can toggle the two buttons through
     * setVisibilityBackButton and setVisibilityCommonButton, and callFragment sets the title text.
     */
    public ImageView mBackButton, mCommonButton;
    public TextView mTitle;

    /**
     * Static, so it holds the fragment manager of the most recently created instance; assigned in
     * onCreate before the navigation host is looked up.
     */
    private static FragmentManager mFragmentManager;
    private BottomNavigationView navView;
    private NavController navController;

    /**
     * Set in onCreate and handed out by getInstance, so other classes reach the live activity
     * without holding a reference of their own.
     */
    private static MainActivity mInstance;
    private static final Object lock = new Object();

    public boolean mStatusActivity;

    private OnActionEvent onActionEvent;
    /**
     * Listeners told when the header's common button is tapped, kept in registration order;
     * registerAction keeps out duplicates.
     */
    private final List<OnActionEvent> mListenerAction = new ArrayList<>();
    private final Object mLockListenerActionObserver = new Object();
    private final Object mLockListenerActionRegister = new Object();

    private WriteResponse writeResponse = new WriteResponse();

    private String mCityName = null;

    /**
     * The first flag is raised by the bonded-device scan; the Skip flag is raised when the user
     * closes the connection-type dialog, after which the chain moves past that step. Both are
     * instance fields, so a recreated activity starts with them cleared.
     */
    private boolean possibleUseAndroidBluetooth = false, possibleUseAndroidBluetoothSkip = false;

    /**
     * Raised when the user declines notification access, so the chain moves on past that step.
     */
    private boolean notificationServiceSkip = false;

    /**
     * Recomputed in onResume: on Android 10 and later the first is true and the second mirrors the
     * current grant of background location; below that release the first is false, so the chain
     * skips the location step.
     */
    private boolean isNeedBackgroundLocationAccess = false, isBackgroundLocationGranted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before the layout is set, since it needs only location permissions and the shared
        // DBHelper, not any view.
        getWeather();

        // The application-wide flag tells other code the activity is alive; onStop and onDestroy
        // clear it and onResume sets it again.
        MainApplication.getInstance().mStatusActivity = true;
        mInstance = this;

        mFragmentManager = this.getSupportFragmentManager();
        setContentView(R.layout.activity_main);

        mBackButton = findViewById(R.id.bt_activity_main_back);
        mTitle = findViewById(R.id.tv_activity_main_title);
        mCommonButton = findViewById(R.id.bt_activity_main_common);

        navView = findViewById(R.id.nav_view);

        AppBarConfiguration appBarConfiguration = new AppBarConfiguration
                .Builder(R.id.navigation_home, R.id.navigation_analysis, R.id.navigation_settings)
                .build();
        // The bottom bar switches between destinations of this nav host; callFragment later drives
        // the same controller to screens outside the bar.
        navController = ((NavHostFragment) mFragmentManager.findFragmentById(R.id.nav_host_fragment)).getNavController();
        NavigationUI.setupWithNavController(navView, navController);

        mBackButton.setOnClickListener(this);
        mCommonButton.setOnClickListener(this);

        // onResume recomputes this flag before the dialog chain reads it, so the value set here
        // matters only until the first resume.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                isNeedBackgroundLocationAccess = true;
            }
        }

    }
    /*****************************************************************************************************/
    private void getWeather() {
        try {
            // Without location permission, or without any cached fix, the location is null,
            // mCityName stays null and no weather request is made.
            Location location = getLocation();
            if (location != null) {
                double latitude = location.getLatitude();
                double longitude = location.getLongitude();

                Geocoder gcd = new Geocoder(MainActivity.this, Locale.getDefault());
                List<Address> addresses = null;
                try {
                    // Asks for at most one result; an I/O failure leaves addresses null, so the
                    // name is simply not set.
                    addresses = gcd.getFromLocation(latitude, longitude, 1);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (addresses != null && addresses.size() > 0) {
                    // The administrative area (state or region) of the first address is used as
                    // the city name for the weather lookup.
                    mCityName = addresses.get(0).getAdminArea();
                }
            }

            if (mCityName != null && !mCityName.equals("")) {
                // The request completes asynchronously; on success the weather is forwarded to the
                // device model, and a failure is only logged.
                DBHelper.getInstance().weatherHelper.getCurrentWeatherByCityName(mCityName, new CurrentWeatherCallback() {
                    @Override
                    public void onSuccess(CurrentWeather currentWeather) {
                        Log.i(TAG, "onSuccess");
                        DBHelper.getInstance().mDeviceModel.sendWeather(currentWeather);
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        Log.i(TAG, "onFailure " + throwable.getMessage());
                    }
                });
            }
        } catch (Exception e) {
            // Any other exception is printed, so the weather lookup cannot stop the activity from
            // starting.
            e.printStackTrace();
        }
    }

    /*****************************************************************************************************/
    private void checkDialogSystems() {
        // Stored MAC of the paired watch; the pairing prompt further down is shown only when this
        // read yields null.
        String device_mac = MainApplication.getInstance().getSharedPreferences("x1Data", MODE_PRIVATE).getString("device_mac", PREF_FILES.NOT_EXIST_STRING);

        // A phone without Bluetooth has no adapter and so no bonded devices.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        Set<BluetoothDevice> pairedDevices = adapter != null ? adapter.getBondedDevices() : Collections.<BluetoothDevice>emptySet();
        for (BluetoothDevice bt : pairedDevices) {
            // Case-insensitive substring match on the bonded device name; a device without a name
            // does not match. The first match ends the scan.
            String name = bt.getName() != null ? bt.getName().toLowerCase() : "";
            if (name.contains("xee") || name.contains("205l")) {
                Log.i(TAG, bt.getName() + " problem");
                // A matching bonded name raises the connection-type flag unless the current model
                // is XEE7. Example: a bonded device named 'ABC-205L' lowercases to 'abc-205l',
                // contains '205l', and raises the flag for any other device type.
                if (DBHelper.getInstance().mDeviceModel.deviceType != DEVICE_TYPES.XEE7) {
                    possibleUseAndroidBluetooth = true;
                }
                break;
            } else {
                Log.i(TAG, bt.getName() + " xxx");
            }
        }

        // Only the first unmet condition is handled per call, so this chain shows at most one
        // dialog at a time; each later step waits until the earlier ones are resolved or skipped.
        if (possibleUseAndroidBluetooth && !possibleUseAndroidBluetoothSkip) {
            buildConnectionTypeProblemDialog();
            Log.i(TAG, "1");
        } else if (isNeedBackgroundLocationAccess && !isBackgroundLocationGranted) {
            checkBackgroundLocationAccess();
        } else if (!isNotificationServiceEnabled() && !notificationServiceSkip) {
            Log.i(TAG, "2");
            buildNotificationServiceAlertDialog();
        } else if (device_mac == null) {
            Log.i(TAG, "3");
            buildAlertConnection();
        } else {
            Log.i(TAG, "4");
            addAutoStartup();
        }
    }

    /*****************************************************************************************************/
    private void checkBackgroundLocationAccess() {
        Log.i(TAG, "---------------------------------------------------------------------------------");
        // Non-cancelable with a single button, so the user must go to the permission flow; the
        // chain continues only when onResume re-runs checkDialogSystems and reads the new grant.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getResources().getString(R.string.splash_dialog_location_message))
                .setCancelable(false)
                .setTitle(getResources().getString(R.string.splash_dialog_location_title))
                .setPositiveButton(getResources().getString(R.string.splash_dialog_location_open), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // shouldShowRequestPermissionRationale is false both before the first
                        // request and after a permanent denial, so in those cases the app's system
                        // details page is opened instead of the runtime prompt.
                        if (!shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {

                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", getPackageName(), null);
                            intent.setData(uri);
                            startActivity(intent);

                        } else {
                            // 0xE0 is the request code the platform hands back with the permission
                            // result.
                            ActivityCompat.requestPermissions(MainActivity.getInstance(), new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION}, 0xE0);
                        }
                    }
                });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /*****************************************************************************************************/
    private void buildConnectionTypeProblemDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getResources().getString(R.string.main_dialog_connection_type_problem_message))
                .setCancelable(false)
                .setTitle(getResources().getString(R.string.main_dialog_connection_type_problem_title))
                .setPositiveButton(getResources().getString(R.string.main_dialog_connection_type_problem_close), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Marks the step done for this activity instance and re-enters the chain
                        // at once, so the next pending step appears without waiting for a resume.
                        possibleUseAndroidBluetoothSkip = true;
                        checkDialogSystems();
                    }
                });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /*****************************************************************************************************/
    private boolean isNotificationServiceEnabled() {
        String pkgName = getPackageName();
        // The secure setting holds the enabled listeners as flattened component names joined by
        // ':'.
        final String flat = Settings.Secure.getString(getContentResolver(), ENABLED_NOTIFICATION_LISTENERS);
        if (!TextUtils.isEmpty(flat)) {
            final String[] names = flat.split(":");
            for (int i = 0; i < names.length; i++) {
                final ComponentName cn = ComponentName.unflattenFromString(names[i]);
                if (cn != null) {
                    // Access counts as granted when any enabled component belongs to this package.
                    // Example: with package p, 'q/.A:p/.B' splits into 'q/.A' and 'p/.B' and the
                    // second matches; entries that do not parse are ignored.
                    if (TextUtils.equals(pkgName, cn.getPackageName())) {
                        return true;
                    }
                }
            }
        }
        // An empty or missing setting, or no entry from this package, yields false.
        return false;
    }

    /*****************************************************************************************************/
    private void addAutoStartup() {
        try {
            final SharedPreferences sp = MainApplication.getInstance().getSharedPreferences("x1Data", MODE_PRIVATE);
            // shown unless the user has ticked "do not show again"
            boolean showDialog = !sp.contains("do_not_show_again") || !sp.getBoolean("do_not_show_again", false);
            // The dialog below is shown only when this is true and the manufacturer check also
            // passes; on any other manufacturer nothing is shown.
            if (showDialog) {
                String manufacturer = android.os.Build.MANUFACTURER;
                // Case-insensitive comparison against four manufacturer names.
                if ("xiaomi".equalsIgnoreCase(manufacturer)
                        || "oppo".equalsIgnoreCase(manufacturer)
                        || "Honor".equalsIgnoreCase(manufacturer)
                        || "Huawei".equalsIgnoreCase(manufacturer)) {

                    LayoutInflater inflater = getLayoutInflater();
                    // Inflated without a parent because the dialog takes the view through setView;
                    // it carries the do-not-show-again checkbox.
                    View layout = inflater.inflate(R.layout.dont_show_again_dialog, null);

                    CheckBox cbDontShowAgain = layout.findViewById(R.id.cbDontShow);

                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(getResources().getString(R.string.main_dialog_background_title));
                    builder.setView(layout);
                    builder.setMessage(getResources().getString(R.string.main_dialog_background_message))
                            .setCancelable(false)

                            .setPositiveButton(getResources().getString(R.string.main_dialog_background_open), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // Opens the in-app background options screen through
                                    // callFragment.
                                    callFragment("BackgroundOptionsFragment", null);
                                }
                            });

                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();

                    // Ticking writes the flag at once, whether or not the button is pressed;
                    // unticking only logs, so a stored true is not cleared here and the dialog
                    // stays hidden on later resumes.
                    cbDontShowAgain.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (isChecked) {
                                sp.edit().putBoolean("do_not_show_again", true).apply();
                            } else {
                                Log.i(TAG, "false");
                            }
                        }
                    });
                }
            }
        } catch (Exception exception) {
            // Any failure while building or showing the dialog is logged and the chain simply ends
            // for this resume.
            Log.e("exc", String.valueOf(exception));
        }
    }

    /*****************************************************************************************************/
    private void checkBattery() {
        // Asks the power manager whether the app is exempt from battery optimizations; if not, it
        // launches the system request screen for this package, and an exempt app gets only a log
        // line.
        Intent intent = new Intent();
        String packageName = getPackageName();
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        if (powerManager.isIgnoringBatteryOptimizations(packageName)) {
            Log.i("DESTER", "true");
        } else {
            intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
            // The request action takes its target as a 'package:' URI built from this app's
            // package name.
            intent.setData(Uri.parse("package:" + packageName));
            Log.i("DESTER", "false");
            startActivity(intent);
        }
    }

    /*****************************************************************************************************/
    private void buildNotificationServiceAlertDialog() {
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setTitle(getResources().getString(R.string.main_dialog_notification_title));
        alertDialogBuilder.setMessage(getResources().getString(R.string.main_dialog_notification_message));
        alertDialogBuilder.setPositiveButton(getResources().getString(R.string.yes),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Opens the system listener settings; on return onResume re-runs the
                        // chain, which re-reads the setting.
                        startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
                    }
                });
        alertDialogBuilder.setNegativeButton(getResources().getString(R.string.no),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Declining records the skip and re-enters the chain, so the pairing or
                        // auto-start step follows at once.
                        notificationServiceSkip = true;
                        checkDialogSystems();
                    }
                });
        alertDialogBuilder.create().show();
    }

    /*****************************************************************************************************/
    public void buildAlertConnection() {
        // Public, so the prompt can also be raised from outside the chain. Yes opens the
        // first-device setup activity; No just closes the dialog, and since nothing is recorded
        // the prompt returns on the next resume while the read MAC is still null.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setMessage(getResources().getString(R.string.main_dialog_connection_message))
                .setTitle(getResources().getString(R.string.main_dialog_connection_title))
                .setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.yes),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Intent intent = new Intent(MainActivity.this, DeviceFirstActivity.class);
                                startActivity(intent);
                            }
                        }).setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        AlertDialog alert = alertDialogBuilder.create();
        alert.show();
    }

    /*****************************************************************************************************/
    public static MainActivity getInstance() {
        // Synchronises access to the static field assigned in onCreate.
        synchronized (lock) {
            if (mInstance == null) {
                mInstance = new MainActivity();
            }
            return mInstance;
        }
    }

    @Override
    public void onClick(View v) {
        // Back behaves like the system back key; the common button fans out to every listener
        // registered through registerAction.
        switch (v.getId()) {
            case R.id.bt_activity_main_back:
                onBackPressed();
                break;
            case R.id.bt_activity_main_common:
                notifyActionObservers();
                break;
        }

    }

    public void setVisibilityBackButton(int visibility) {
        mBackButton.setVisibility(visibility);
    }

    public void setVisibilityCommonButton(int visibility) {
        mCommonButton.setVisibility(visibility);
    }

    /**
     * Maps a screen key to a navigation destination and sets the header title to match; an unknown
     * key does nothing. param is used only for the alarm-add screen, where it travels in the
     * arguments under 'param' and may be null.
     */
    public void callFragment(String from, String param) {
        switch (from) {
            case "PersonalSettingsFragment":
                navController.navigate(R.id.navigation_personal_settings);
                mTitle.setText(getResources().getString(R.string.main_personal_settings));
                break;
            case "SleepTargetSettingsFragment":
                navController.navigate(R.id.navigation_sleep_target);
                mTitle.setText(getResources().getString(R.string.main_sleep_target));
                break;
            case "StepTargetSettingsFragment":
                navController.navigate(R.id.navigation_step_target);
                mTitle.setText(getResources().getString(R.string.main_step_target));
                break;
            case "CalorieTargetSettingsFragment":
                navController.navigate(R.id.navigation_calorie_target);
                mTitle.setText(getResources().getString(R.string.calorie_target));
                break;
            case "UnitSettingsFragment":
                navController.navigate(R.id.navigation_unit_settings);
                mTitle.setText(getResources().getString(R.string.main_unit_settings));
                break;
            case "AlarmSettingsFragment":
                navController.navigate(R.id.navigation_alarm);
                mTitle.setText(getResources().getString(R.string.main_alarm));
                break;
            case "AlarmAddSettingsFragment": {
                Bundle bundle = new Bundle();
                bundle.putString("param", param);
                navController.navigate(R.id.navigation_alarm_add, bundle);
                mTitle.setText(getResources().getString(R.string.main_add_alarm));
                break;
            }
            case "ContactSettingsFragment":
                navController.navigate(R.id.navigation_contacts);
                mTitle.setText(getResources().getString(R.string.main_contact_settings));
                break;
            case "NotificationSettingsFragment":
                navController.navigate(R.id.navigation_notification);
                mTitle.setText(getResources().getString(R.string.main_notification));
                break;
            case "MusicSettingsFragment":
                navController.navigate(R.id.navigation_music);
                mTitle.setText(getResources().getString(R.string.main_music));
                break;
            case "SupportSettingsFragment":
                navController.navigate(R.id.navigation_support);
                mTitle.setText(getResources().getString(R.string.main_support));
                break;
            case "BackgroundOptionsFragment":
                navController.navigate(R.id.navigation_background);
                mTitle.setText(getResources().getString(R.string.main_background));
                break;
            case "NoMotionFragment":
                navController.navigate(R.id.navigation_no_motion);
                mTitle.setText(getResources().getString(R.string.main_no_motion));
                break;
            case "TrainingsSettingsFragment":
                navController.navigate(R.id.navigation_trainings);
                mTitle.setText(getResources().getString(R.string.main_trainings));
                break;
        }

    }


    public boolean registerAction(OnActionEvent onActionEvent) {
        // Returns false when the listener is already present, and true after it is added; any
        // exception also yields false.
        synchronized (mLockListenerActionRegister) {
            try {
                if (mListenerAction.contains(onActionEvent)) {
                    return false;
                }
                return mListenerAction.add(onActionEvent);

            } catch (Exception e) {
                return false;
            }

        }
    }

    public void notifyActionObservers() {
        synchronized (mLockListenerActionObserver) {
            // Listeners are called by index, in the order they were registered.
            for (int i = 0; i < mListenerAction.size(); i++) {
                mListenerAction.get(i).action();
            }

        }
    }

    /**
     * Returns true only when the listener was present and removed; an absent listener gives false.
     */
    public boolean unregisterAction(OnActionEvent onActionEvent) {
        try {
            if (mListenerAction.contains(onActionEvent)) {
                return mListenerAction.remove(onActionEvent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        MainApplication.getInstance().mStatusActivity = true;
        // Re-read on every resume, so a grant made in system settings is seen as soon as the user
        // returns.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            isNeedBackgroundLocationAccess = true;
            isBackgroundLocationGranted = !(ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION) != PackageManager.PERMISSION_GRANTED);
        } else {
            isNeedBackgroundLocationAccess = false;
        }
        // Runs the setup chain on every resume, which is how steps that send the user to settings
        // continue afterwards.
        checkDialogSystems();
    }

    @Override
    protected void onStop() {
        // Cleared before the superclass stop, so the flag is false once the activity is no longer
        // visible.
        MainApplication.getInstance().mStatusActivity = false;
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MainApplication.getInstance().mStatusActivity = false;
    }

    public Location getLocation() {
        // Both fine and coarse location must be granted; if either is missing the caller gets
        // null.
        if (ActivityCompat.checkSelfPermission(MainActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(MainActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }

        LocationManager mLocationManager = (LocationManager) MainApplication.getInstance().getSystemService(Context.LOCATION_SERVICE);
        // Only cached fixes are read, network first and GPS as fallback; no new fix is requested,
        // so the result is null when neither provider has a cached location.
        Location mLocation = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        if (mLocation == null) {
            mLocation = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (mLocation == null) {
                return null;
            }
        }

        return mLocation;
    }

    /*****************************************************************************************************/
    private static final String ENABLED_NOTIFICATION_LISTENERS = "enabled_notification_listeners";
    private static final String ACTION_NOTIFICATION_LISTENER_SETTINGS = "android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS";
    /*****************************************************************************************************/

}
