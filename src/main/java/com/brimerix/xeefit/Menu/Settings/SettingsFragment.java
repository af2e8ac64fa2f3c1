/*
 * Shows a settings screen for a paired wearable: each entry either opens another screen through
 * MainActivity.callFragment, opens a web page, or shows a toast, and labels show the device name,
 * connection status, address and battery level. The labels are filled from DBHelper's shared
 * device model and from the "x1Data" preferences file. onCreateView collects the views into a
 * ViewHolder and fills them, and onResume fills them again so they reflect changes made while
 * other screens were shown. The connection entry either forgets the saved device or, when none is
 * saved, starts the pairing activity. MainActivity and MainApplication are reached through their
 * static getInstance accessors throughout.
 */
package com.brimerix.xeefit.Menu.Settings;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.brimerix.xeefit.Consts.DEVICE_TYPES;
import com.brimerix.xeefit.Consts.PREF_FILES;
import com.brimerix.xeefit.Device.DeviceFirstActivity;
import com.brimerix.xeefit.Helper.DBHelper;
import com.brimerix.xeefit.MainActivity;
import com.brimerix.xeefit.MainApplication;
import com.brimerix.xeefit.R;
import com.brimerix.xeefit.Utils.WriteResponse;

import es.dmoral.toasty.Toasty;

public class SettingsFragment extends Fragment implements View.OnClickListener{

    /**
     * Created in initializeViewHolder; initializeViewData writes into these views, so it must not
     * run before the holder exists.
     */
    private ViewHolder viewHolder;
    /**
     * Loaded from the "device_status" preference on each data refresh, defaulting to false.
     */
    private boolean mConnection = false;
    /**
     * Holds the "device_mac" preference, or PREF_FILES.NOT_EXIST_STRING when none is stored.
     */
    private String mDeviceMacAddress;
    private String mDeviceFirmwareName;
    private String mDeviceName;
    private WriteResponse writeResponse = new WriteResponse();


    /**
     * Finds every entry and label once, routes all entry clicks to this fragment's onClick, and
     * sets which entries show for the current device type.
     */
    private void initializeViewHolder(View view){
        viewHolder = new ViewHolder();
        viewHolder.notification = view.findViewById(R.id.bt_fragment_band_settings_notification);
        viewHolder.alarm = view.findViewById(R.id.bt_fragment_alarm);
        viewHolder.noMotion = view.findViewById(R.id.bt_fragment_long_sit);
        viewHolder.calorieTarget = view.findViewById(R.id.bt_fragment_band_settings_calorie_target);
        viewHolder.support = view.findViewById(R.id.bt_fragment_band_settings_support);
        viewHolder.sleepTarget = view.findViewById(R.id.bt_fragment_band_settings_sleep_target);
        viewHolder.stepTarget = view.findViewById(R.id.bt_fragment_band_settings_step_target);
        viewHolder.connection = view.findViewById(R.id.bt_fragment_band_settings_connection);
        viewHolder.connectionText = view.findViewById(R.id.tv_fragment_band_settings_connection);
        viewHolder.personalSettings = view.findViewById(R.id.bt_fragment_band_personal_settings);
        viewHolder.contacts = view.findViewById(R.id.bt_fragment_band_settings_contacts);
        viewHolder.watchName = view.findViewById(R.id.tv_fragment_band_settings_watch_name_value);
        viewHolder.connectionStatus = view.findViewById(R.id.tv_fragment_band_settings_connection_status_value);
        viewHolder.macAddress = view.findViewById(R.id.tv_fragment_band_settings_mac_number_value);
        viewHolder.batteryLevel = view.findViewById(R.id.tv_fragment_band_settings_version_battery_status_value);
        viewHolder.privacyPolicy = view.findViewById(R.id.bt_fragment_band_settings_privacy_policy);
        viewHolder.camera = view.findViewById(R.id.bt_fragment_band_settings_camera);
        viewHolder.backgroundInfo = view.findViewById(R.id.bt_fragment_band_settings_background_options);

        viewHolder.notification.setOnClickListener(this);
        viewHolder.alarm.setOnClickListener(this);
        viewHolder.noMotion.setOnClickListener(this);
        viewHolder.support.setOnClickListener(this);
        viewHolder.sleepTarget.setOnClickListener(this);
        viewHolder.stepTarget.setOnClickListener(this);
        viewHolder.contacts.setOnClickListener(this);
        viewHolder.connection.setOnClickListener(this);
        viewHolder.calorieTarget.setOnClickListener(this);
        viewHolder.personalSettings.setOnClickListener(this);
        viewHolder.privacyPolicy.setOnClickListener(this);
        viewHolder.camera.setOnClickListener(this);
        viewHolder.backgroundInfo.setOnClickListener(this);

        // The camera entry is hidden each time the view is built.
        viewHolder.camera.setVisibility(View.GONE);

        // For device types XEE1, XEE4 and XEE7 the alarm and no-motion entries are hidden; any
        // other type shows them. The else branch sets VISIBLE explicitly, so the result depends
        // only on the device type.
        if(DBHelper.getInstance().mDeviceModel.deviceType == DEVICE_TYPES.XEE1 || DBHelper.getInstance().mDeviceModel.deviceType == DEVICE_TYPES.XEE4 || DBHelper.getInstance().mDeviceModel.deviceType == DEVICE_TYPES.XEE7){
            viewHolder.alarm.setVisibility(View.GONE);
            viewHolder.noMotion.setVisibility(View.GONE);
        }else {
            viewHolder.alarm.setVisibility(View.VISIBLE);
            viewHolder.noMotion.setVisibility(View.VISIBLE);
        }


    }

    private void initializeViewListeners(View view){
    }

    /**
     * Reads the stored device keys and the device model to set the labels. With no "device_mac"
     * stored and the model not connected, the status reads "not connected" and the connection
     * entry reads "connect"; with an address stored but not connected, the status reads "try
     * connect" and the entry reads "forgot". The view argument is not read, so callers may pass
     * null.
     */
    private void initializeViewData(View view){
        SharedPreferences prefs = MainApplication.getInstance().getSharedPreferences("x1Data", Context.MODE_PRIVATE);
        mDeviceMacAddress = prefs.getString("device_mac", PREF_FILES.NOT_EXIST_STRING);
        mDeviceName = prefs.getString("device_mac", PREF_FILES.NOT_EXIST_STRING);
        viewHolder.watchName.setText(DBHelper.getInstance().mDeviceModel.deviceName);

        if(DBHelper.getInstance().mDeviceModel.isDeviceConnected){
            viewHolder.connectionStatus.setText(MainActivity.getInstance().getResources().getString(R.string.settings_connected));
        }else {
            // This reference comparison works because SharedPreferences.getString returns the very
            // default object passed in when the key is absent, so an absent key matches
            // NOT_EXIST_STRING and a stored value does not.
            if(mDeviceMacAddress != PREF_FILES.NOT_EXIST_STRING){
                viewHolder.connectionStatus.setText(MainActivity.getInstance().getResources().getString(R.string.settings_try_connect));
            }else {
                viewHolder.connectionStatus.setText(MainActivity.getInstance().getResources().getString(R.string.settings_not_connected));
            }
        }


        if(mDeviceMacAddress != null) {
            viewHolder.macAddress.setText(mDeviceMacAddress);

            // Battery level is shown from the device model alongside the address.
            viewHolder.batteryLevel.setText(DBHelper.getInstance().mDeviceModel.deviceBatteryLevel);
        }

        // Reloads the status flag, address and name after the labels above are set; here the name
        // comes from the "device_name" key.
        mConnection = prefs.getBoolean("device_status", false);
        mDeviceMacAddress = prefs.getString("device_mac", PREF_FILES.NOT_EXIST_STRING);
        mDeviceName = prefs.getString("device_name", PREF_FILES.NOT_EXIST_STRING);

        // The connection entry's text mirrors what onClick will do: forget when an address is
        // stored, connect otherwise.
        if(mDeviceMacAddress != PREF_FILES.NOT_EXIST_STRING){
            viewHolder.connectionText.setText(MainActivity.getInstance().getResources().getString(R.string.settings_forgot_conn));
        }else {
            viewHolder.connectionText.setText(MainActivity.getInstance().getResources().getString(R.string.settings_connect));
        }
    }

    /**
     * Inflates the layout, sets the shared activity title, then builds the holder before filling
     * it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);

        MainActivity.getInstance().mTitle.setText(MainActivity.getInstance().getResources().getString(R.string.settings));

        initializeViewHolder(view);
        initializeViewData(view);
        initializeViewListeners(view);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Refreshes labels whenever the fragment returns to the foreground, for example after the
        // pairing activity started from onClick closes.
        initializeViewData(null);
    }

    @Override
    public void onClick(View v) {
        // Every entry except connection shows the activity's back button; the connection entry
        // either stays on this screen or launches a separate activity.
        if(v.getId() != R.id.bt_fragment_band_settings_connection) {
            MainActivity.getInstance().setVisibilityBackButton(View.VISIBLE);
        }

        switch (v.getId()){
            case R.id.bt_fragment_band_settings_notification:
                MainActivity.getInstance().callFragment("NotificationSettingsFragment", null);
                break;

            case R.id.bt_fragment_alarm:
                MainActivity.getInstance().callFragment("AlarmSettingsFragment", null);
                break;

            case R.id.bt_fragment_long_sit:
                MainActivity.getInstance().callFragment("NoMotionFragment", null);
                break;

            case R.id.bt_fragment_band_settings_calorie_target:
                MainActivity.getInstance().callFragment("CalorieTargetSettingsFragment", null);
                break;

            case R.id.bt_fragment_band_settings_support:
                MainActivity.getInstance().callFragment("SupportSettingsFragment", null);
                break;
            case R.id.bt_fragment_band_settings_sleep_target:
                MainActivity.getInstance().callFragment("SleepTargetSettingsFragment", null);
                break;

            case R.id.bt_fragment_band_settings_step_target:
                MainActivity.getInstance().callFragment("StepTargetSettingsFragment", null);
                break;

            case R.id.bt_fragment_band_settings_contacts:
                MainActivity.getInstance().callFragment("ContactSettingsFragment", null);
                break;

            case R.id.bt_fragment_band_personal_settings:
                MainActivity.getInstance().callFragment("PersonalSettingsFragment", null);
                break;

            case R.id.bt_fragment_band_settings_privacy_policy:
                // Opens the privacy policy with a generic VIEW intent, leaving the choice of app
                // to the system.
                startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://vendor.example/privacy-policy.html" )));
                break;

            case R.id.bt_fragment_band_settings_camera:

                // The camera entry only shows a "soon" info toast.
                Toasty.info(MainActivity.getInstance(), MainActivity.getInstance().getResources().getString(R.string.settings_soon), Toast.LENGTH_LONG, true).show();

                break;

            case R.id.bt_fragment_band_settings_background_options:
                MainActivity.getInstance().callFragment("BackgroundOptionsFragment", null);
                break;

            case R.id.bt_fragment_band_settings_connection:
                // Forget the saved device if there is one, otherwise start pairing
                SharedPreferences prefs = MainApplication.getInstance().getSharedPreferences("x1Data", Context.MODE_PRIVATE);
                String deviceMac = prefs.getString("device_mac", PREF_FILES.NOT_EXIST_STRING);
                // Same default-object comparison as in initializeViewData: only a stored address
                // takes the forget branch.
                if (deviceMac != PREF_FILES.NOT_EXIST_STRING) {
                    // The device model is told to disconnect before the stored keys are removed.
                    DBHelper.getInstance().mDeviceModel.deviceDisconnect();

                    // Removes each saved device key ("device_mac", "device_name", "device_status",
                    // "device_type"); apply updates the in-memory preferences at once and writes
                    // to disk in the background.
                    prefs.edit().remove("device_mac").apply();

                    prefs.edit().remove("device_name").apply();

                    prefs.edit().remove("device_status").apply();

                    prefs.edit().remove("device_type").apply();

                    // Refreshes the labels one second later on the thread that handled the click,
                    // so the status and entry text switch to the no-device state.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            initializeViewData(null);
                        }
                    }, 1000);
                } else {
                    // No device saved: starts DeviceFirstActivity; when it finishes, onResume
                    // refreshes the labels.
                    startActivity(new Intent(MainActivity.getInstance(), DeviceFirstActivity.class));
                }
                break;
        }

    }



    /**
     * Groups the views found in initializeViewHolder so each refresh can reach them without
     * looking them up again.
     */
    private class ViewHolder{
        LinearLayout notification;
        LinearLayout alarm;
        LinearLayout noMotion;
        LinearLayout calorieTarget;
        LinearLayout support;
        LinearLayout sleepTarget;
        LinearLayout stepTarget;
        LinearLayout connection;
        LinearLayout contacts;
        LinearLayout personalSettings;
        TextView connectionText;
        TextView watchName;
        TextView connectionStatus;
        TextView macAddress;
        TextView batteryLevel;
        LinearLayout privacyPolicy;
        LinearLayout camera;
        LinearLayout backgroundInfo;
    }
}
