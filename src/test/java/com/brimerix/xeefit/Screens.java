package com.brimerix.xeefit;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.test.core.app.ApplicationProvider;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.brimerix.xeefit.Background.DeviceModule.DeviceFactory;
import com.brimerix.xeefit.Background.DeviceModule.Models.DeviceModel;
import com.brimerix.xeefit.Background.DeviceModule.Models.DeviceSearchModel;
import com.brimerix.xeefit.Background.NotificationService.AppNotificationManager;
import com.brimerix.xeefit.Helper.DBHelper;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ContentProviderController;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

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

    /** No watch in range, a test WorkManager, Bluetooth on. */
    public static void phoneWithBluetoothOn() {
        StandInWatch.reset();
        WorkManagerTestInitHelper.initializeTestWorkManager(ApplicationProvider.getApplicationContext());
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    /** A watch in range, saved as the paired one (its mac, name and type), as a restart of the app finds it. */
    public static StandInWatch savedWatchInRange(String name, String mac, int type) {
        StandInWatch watch = StandInWatch.advertise(name, mac, -50);
        MainApplication.getInstance().getSharedPreferences("x1Data", 0).edit().putString("device_mac", watch.mac)
                .putString("device_name", watch.name).putInt("device_type", type).apply();
        return watch;
    }

    /** The wizard's answers of a 61.2 kg, 168 cm woman born 1990-5-17. */
    public static void wizardAnswersOfAWoman() {
        MainApplication.getInstance().getSharedPreferences("x1Data", 0).edit().putString("weight", "61.2")
                .putInt("height", 168).putString("sex", "WOMEN").putString("birth_date", "1990-5-17").apply();
    }

    /** Stops the model's schedule and empties DBHelper's records, so the next test starts clean. */
    public static void leave() {
        DBHelper db = DBHelper.getInstance();
        if (db.mDeviceModel != null) db.mDeviceModel.scheduleStop();
        clearRecords();
    }

    /** Empties DBHelper's records: steps, heart rate, sleep, activities, SpO2, blood pressure. */
    public static void clearRecords() {
        DBHelper db = DBHelper.getInstance();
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

    /** The model of this type built and connected to the watch in range, as the pairing screen does it. */
    public static DeviceModel connectModel(int type, StandInWatch watch) {
        DeviceModel model = DeviceFactory.getDevice(type);
        DBHelper.getInstance().mDeviceModel = model;
        model.deviceInit();
        model.deviceConnect(watch.mac, watch.name);
        shadowOf(Looper.getMainLooper()).idle();
        return model;
    }

    /** Sets one of the model's schedule counters, as if that much of its schedule had passed. */
    public static void setScheduleCounter(DeviceModel model, String counter, int value) throws ReflectiveOperationException {
        java.lang.reflect.Field field = model.getClass().getDeclaredField(counter);
        field.setAccessible(true);
        field.setInt(model, value);
    }

    /** Runs the main looper every 50 ms of real time until done, at most tries times. */
    public static void await(int tries, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < tries && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** What the watch received, each message's parts joined by "|". */
    public static List<String> messagesReceived(StandInWatch watch) {
        List<String> received = new ArrayList<>();
        for (String[] message : watch.messages()) {
            received.add(String.join("|", message));
        }
        return received;
    }

    /** The watches the scan screen lists, in the list's order. */
    public static List<DeviceSearchModel> listedWatches(Activity scanScreen) {
        ListView list = scanScreen.findViewById(R.id.lv_activity_scan_device);
        List<DeviceSearchModel> watches = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            watches.add((DeviceSearchModel) list.getAdapter().getItem(i));
        }
        return watches;
    }

    /** The names of the watches the scan screen lists, in the list's order. */
    public static List<String> listedWatchNames(Activity scanScreen) {
        List<String> names = new ArrayList<>();
        for (DeviceSearchModel watch : listedWatches(scanScreen)) {
            names.add(watch.DeviceName);
        }
        return names;
    }

    /** Taps the scan screen's row at this position. */
    public static void tapListedWatch(Activity scanScreen, int position) {
        ListView list = scanScreen.findViewById(R.id.lv_activity_scan_device);
        shadowOf(list).performItemClick(position);
    }

    /** Taps the scan screen's first row of this name. */
    public static void tapListedWatch(Activity scanScreen, String name) {
        tapListedWatch(scanScreen, listedWatchNames(scanScreen).indexOf(name));
    }

    /**
     * The phone's contacts, each {id, name, number}, as the contacts provider answers: a contact's URI
     * gives its id and name, the Phone table its number by contact id, a phone lookup the name of each
     * contact whose number ends the number looked up.
     */
    public static void phoneContacts(String[]... contacts) {
        ContentProviderController.of(new PhoneContacts(contacts)).create(ContactsContract.AUTHORITY);
    }

    /** The contacts provider of {@link #phoneContacts}. */
    public static class PhoneContacts extends ContentProvider {
        private final String[][] contacts;

        public PhoneContacts(String[][] contacts) {
            this.contacts = contacts;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            boolean phones = uri.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
            boolean lookup = uri.toString().startsWith(ContactsContract.PhoneLookup.CONTENT_FILTER_URI.toString());
            String[] columns = projection != null ? projection
                    : phones ? new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER}
                    : new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME};
            MatrixCursor cursor = new MatrixCursor(columns);
            for (String[] contact : contacts) {
                boolean found = lookup ? uri.getLastPathSegment().endsWith(contact[2])
                        : contact[0].equals(phones ? selectionArgs[0] : uri.getLastPathSegment());
                if (found) {
                    Object[] row = new Object[columns.length];
                    for (int i = 0; i < columns.length; i++) {
                        row[i] = columns[i].equals(ContactsContract.Contacts._ID) ? contact[0]
                                : columns[i].equals(ContactsContract.Contacts.DISPLAY_NAME) ? contact[1]
                                : columns[i].equals(ContactsContract.CommonDataKinds.Phone.NUMBER) ? contact[2] : null;
                    }
                    cursor.addRow(row);
                }
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    public static MainActivity main() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** Runs the main looper for one second. */
    public static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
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
