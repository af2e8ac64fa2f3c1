package com.brimerix.xeefit.Background;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.Person;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.provider.ContactsContract;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.telephony.TelephonyManager;

import androidx.test.core.app.ApplicationProvider;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.brimerix.xeefit.Background.DeviceModule.DeviceFactory;
import com.brimerix.xeefit.Background.DeviceModule.Models.DeviceModel;
import com.brimerix.xeefit.Background.NotificationService.AppNotificationManager;
import com.brimerix.xeefit.Helper.DBHelper;
import com.brimerix.xeefit.MainApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTelephony;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.StandInWatch;

/** J20 from its starts: the system's notification listener and the PHONE_STATE broadcast reach the Xee-5 watch. */
@RunWith(RobolectricTestRunner.class)
public class AppNotificationManagerTest {

    private static final String SMS_APP = "com.google.android.apps.messaging";
    private static final String DIALER = "com.android.dialer";

    /** The phone's contacts: one contact, found by number. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            if (uri.getLastPathSegment().endsWith("5551112233")) {
                cursor.addRow(new Object[]{"Ayşe Yılmaz"});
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
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private MainApplication app;
    private StandInWatch watch;
    private DeviceModel model;
    private AppNotificationManager listener;

    @Before
    public void setUp() {
        StandInWatch.reset();
        app = ApplicationProvider.getApplicationContext();
        WorkManagerTestInitHelper.initializeTestWorkManager(app);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        app.getSharedPreferences("x1Data", 0).edit().putString("weight", "61.2").putInt("height", 168)
                .putString("sex", "WOMEN").putString("birth_date", "1990-5-17").apply();
        install(SMS_APP);
        install(DIALER);
        ShadowTelephony.ShadowSms.setDefaultSmsPackage(SMS_APP);
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        watch = StandInWatch.advertise("XEE-5", "C5:00:00:00:00:05", -50);
        model = DeviceFactory.getDevice(1);
        DBHelper.getInstance().mDeviceModel = model;
        model.deviceInit();
        model.deviceConnect(watch.mac, watch.name);
        shadowOf(Looper.getMainLooper()).idle();

        // The system binds the listener once notification access is granted.
        listener = Robolectric.buildService(AppNotificationManager.class,
                new Intent(NotificationListenerService.SERVICE_INTERFACE)).create().bind().get();
        listener.onListenerConnected();
    }

    @After
    public void tearDown() {
        model.scheduleStop();
    }

    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private void post(String packageName, Notification.Builder notification) {
        listener.onNotificationPosted(new StatusBarNotification(packageName, packageName, 1, null, 10123, 0,
                notification.build(), Process.myUserHandle(), null, System.currentTimeMillis()));
    }

    private Notification.Builder message(String title, String text) {
        return new Notification.Builder(app, "chat").setContentTitle(title).setContentText(text);
    }

    private void phoneState(String state) {
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "+905551112233"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<String> heard() {
        List<String> heard = new ArrayList<>();
        for (String[] m : watch.messages()) {
            heard.add(String.join("|", m));
        }
        return heard;
    }

    @Test
    public void postedMessagesReachTheWatchPerTheSwitches() {
        model.setNotification(3, false);
        post("com.whatsapp", message("Ali", "Selam"));
        post("com.facebook.katana", message("Veli", "Beğendi"));
        post("com.google.android.gm", message("Banka", "Ekstre"));
        post(SMS_APP, message("5551234", "Kod 1234"));
        post("com.whatsapp", message("WhatsApp", "3 yeni mesaj"));

        assertEquals(List.of("8|Ali|Selam", "20|Banka|Ekstre", "1|5551234|Kod 1234"), heard());
    }

    @Test
    public void incomingCallReachesTheWatchWithTheCallersNameAndStopsOnIdle() {
        phoneState(TelephonyManager.EXTRA_STATE_RINGING);
        Person caller = new Person.Builder().setName("+90 555 111 22 33").setUri("tel:%2B905551112233").build();
        post(DIALER, new Notification.Builder(app, "calls").setContentTitle("Incoming call").addPerson(caller));
        assertEquals(List.of("call|Ayşe Yılmaz "), heard());

        phoneState(TelephonyManager.EXTRA_STATE_IDLE);
        assertEquals(List.of("call|Ayşe Yılmaz ", "stop_call"), heard());
        assertEquals(3, DBHelper.getInstance().mPhoneStatus);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertEquals("stop_call", heard().get(2));
    }
}
