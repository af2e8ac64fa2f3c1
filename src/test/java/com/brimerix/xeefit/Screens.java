package com.brimerix.xeefit;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.test.core.app.ApplicationProvider;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.brimerix.xeefit.Background.DeviceModule.DeviceFactory;
import com.brimerix.xeefit.Background.DeviceModule.Models.DeviceModel;
import com.brimerix.xeefit.Background.NotificationService.AppNotificationManager;
import com.brimerix.xeefit.Helper.DBHelper;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Locale;

import standin.StandInWatch;

/** What the screen tests share: a phone as a user left it after the wizard, a paired watch, the main screen. */
public final class Screens {

    private Screens() {
    }

    /**
     * Every permission of the manifest granted, Bluetooth on, the notification listener enabled, the
     * wizard's answers saved, no watch in range or paired, nothing left in DBHelper from an earlier test, and
     * the splash's unpaired model (type 2).
     */
    public static SharedPreferences phone() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        WorkManagerTestInitHelper.initializeTestWorkManager(app);
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                app.getPackageName() + "/" + AppNotificationManager.class.getName());
        StandInWatch.reset();
        leave();
        DBHelper db = DBHelper.getInstance();
        SharedPreferences prefs = app.getSharedPreferences("x1Data", 0);
        prefs.edit().clear().putString("birth_date", "1990-5-17").putString("sex", "MAN").putString("weight", "72.5")
                .putInt("height", 178).putInt("age", 34).putInt("step_target", 8000).putInt("sleep_target", 480)
                .putInt("calorie_target", 500).commit();
        db.mDeviceModel = DeviceFactory.getDevice(2);
        db.mDeviceModel.deviceInit();
        return prefs;
    }

    /** Stops the model's schedule and empties DBHelper's records, so the next test starts clean. */
    public static void leave() {
        DBHelper db = DBHelper.getInstance();
        if (db.mDeviceModel != null) db.mDeviceModel.scheduleStop();
        db.dbStepData.clear();
        db.dbHeartData.clear();
        db.dbSleepData.clear();
        db.dbActivityData.clear();
        db.dbO2Data.clear();
        db.dbBloodData.clear();
    }

    /** A watch of this type in range, connected through its model as the pairing screen does. */
    public static StandInWatch pair(int type, String name, String mac) {
        StandInWatch watch = StandInWatch.advertise(name, mac, -50);
        shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac)).setName(name);
        DeviceModel model = DeviceFactory.getDevice(type);
        DBHelper.getInstance().mDeviceModel = model;
        model.deviceInit();
        model.deviceConnect(mac, name);
        idle();
        return watch;
    }

    public static MainActivity main() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The dialog on screen (the last one shown), or null. */
    public static AlertDialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? (AlertDialog) dialog : null;
    }

    /** Every text under view, joined by "|". */
    public static String texts(View view) {
        if (view instanceof TextView) return ((TextView) view).getText() + "|";
        StringBuilder texts = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts.toString();
    }

    /** yyyy-MM-dd of the day daysAgo days before today, the key of the daily records. */
    public static String day(int daysAgo) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, -daysAgo);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(c.getTime());
    }
}
