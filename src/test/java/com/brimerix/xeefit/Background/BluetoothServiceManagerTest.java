package com.brimerix.xeefit.Background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;

import androidx.test.core.app.ApplicationProvider;

import com.brimerix.xeefit.Background.DeviceModule.Models.DeviceModel;
import com.brimerix.xeefit.Background.DeviceModule.Xee1.Xee1DeviceModel;
import com.brimerix.xeefit.Background.DeviceModule.Xee4.Xee4DeviceModel;
import com.brimerix.xeefit.Helper.DBHelper;
import com.brimerix.xeefit.MainApplication;
import com.brimerix.xeefit.R;
import com.brimerix.xeefit.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.time.Duration;
import java.util.ArrayList;

import standin.StandInWatch;

/** J19 from its start: the Application starts the service, which rebuilds the saved watch's model and syncs it. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothServiceManagerTest {

    private MainApplication app;
    private StandInWatch watch;

    @Before
    public void setUp() {
        Screens.phoneWithBluetoothOn();
        app = ApplicationProvider.getApplicationContext();
        DBHelper db = DBHelper.getInstance();
        // The DBHelper maps outlive a single test, so they are emptied here; otherwise a record
        // left by another test could satisfy the containsKey waits below.
        db.dbStepData.clear();
        db.dbSleepData.clear();
        db.dbHeartData.clear();
        db.dbActivityData.clear();
        watch = StandInWatch.advertise("XEE-4", "C4:00:00:00:00:04", -50);
    }

    @After
    public void tearDown() {
        // The service may have replaced the model during the test, so the stop goes to whatever
        // model DBHelper holds now.
        DBHelper.getInstance().mDeviceModel.scheduleStop();
    }

    /** The service the Application asked the system to start, created and started as the system does. */
    private BluetoothServiceManager startedService() {
        // This reads the intent the Application queued with startService. The assertion fails the
        // test if the app started some other service first.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(BluetoothServiceManager.class.getName(), started.getComponent().getClassName());
        // The service is created and then started with flags 0 and start id 1, the order the
        // system uses, so work done in either callback has run before the test inspects it.
        return Robolectric.buildService(BluetoothServiceManager.class, started).create().startCommand(0, 1).get();
    }

    /** The phone's BLE scan sees the watches in range (what the Nordic scanner registered gets them). */
    private static void watchesInRange() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // The callbacks are copied before the loop, so a callback that stops or restarts the scan
        // while handling a result cannot change the collection being iterated.
        for (ScanCallback callback : new ArrayList<>(shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks())) {
            for (StandInWatch w : StandInWatch.inRange()) {
                // Every in-range watch is reported to every registered callback, with its own MAC
                // and RSSI and the current elapsed-realtime timestamp.
                callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, new ScanResult(adapter.getRemoteDevice(w.mac),
                        null, w.rssi, SystemClock.elapsedRealtimeNanos()));
            }
        }
        // The connection steps that the scan result sets off are posted to the main looper, and
        // two seconds of idling lets them run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void withoutASavedWatchOnlyTheType2ModelIsInitialised() {
        // Setup saves no device preferences, so the service falls back to the type-2 model.
        BluetoothServiceManager service = startedService();

        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertNotNull(notification);
        assertEquals(R.drawable.ic_notification, notification.getSmallIcon().getResId());
        assertTrue(DBHelper.getInstance().mDeviceModel instanceof Xee1DeviceModel);
        assertEquals(2, DBHelper.getInstance().mDeviceModel.deviceType);
        // No saved watch means no scan is registered, and no watch can connect.
        assertTrue(shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks().isEmpty());
        assertFalse(DBHelper.getInstance().mDeviceModel.isDeviceConnected);
    }

    @Test
    public void callsAreFollowedWhileTheServiceRunsAndItsEndBuildsNoNewModel() {
        // The permission is granted before the service starts, so the service can subscribe to
        // call-state changes when it is created.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        BluetoothServiceManager service = startedService();
        ShadowTelephonyManager phone = shadowOf(service.getSystemService(TelephonyManager.class));
        DBHelper db = DBHelper.getInstance();
        // A ringing call sets mPhoneStatus to 1, and the return to idle sets it to 3.
        phone.setCallState(TelephonyManager.CALL_STATE_RINGING, "+905551112233");
        assertEquals(1, db.mPhoneStatus);
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        assertEquals(3, db.mPhoneStatus);

        DeviceModel model = db.mDeviceModel;
        // onDestroy must keep the installed model and stop the call listener: the later ringing
        // call leaves mPhoneStatus at 3.
        service.onDestroy();
        assertSame(model, db.mDeviceModel);
        phone.setCallState(TelephonyManager.CALL_STATE_RINGING, "+905551112233");
        assertEquals(3, db.mPhoneStatus);
    }

    @Test
    public void savedWatchIsReconnectedSyncedAndItsRecordsAreThereAfterARestart() throws Exception {
        StandInWatch.Day today = watch.daysAgo(0);
        today.steps = 4321;
        today.kcal = 180;
        today.distance = 3000;
        // The heart samples fall at 09:00 and 09:10 of today's date. The larger of 64 and 76 is
        // expected as the day's maximum.
        long morning = today.calendar().getTimeInMillis() + 9 * 3600_000L;
        today.heartRates.add(new StandInWatch.Sample(morning, 64));
        today.heartRates.add(new StandInWatch.Sample(morning + 600_000L, 76));
        // The sleep set on the watch one day back, 100 + 260 = 360 minutes, is expected under the
        // date two days back.
        watch.daysAgo(1).deepSleepMinutes = 100;
        watch.daysAgo(1).lightSleepMinutes = 260;
        // Saving MAC, name and device type 5 makes the service rebuild an Xee4DeviceModel for this
        // watch rather than the type-2 default.
        app.getSharedPreferences("x1Data", 0).edit().putString("device_mac", watch.mac)
                .putString("device_name", "Xee-4").putInt("device_type", 5).apply();
        startedService();
        Xee4DeviceModel model = (Xee4DeviceModel) DBHelper.getInstance().mDeviceModel;
        // The model is rebuilt but not connected until a scan reports the watch.
        assertFalse(model.isDeviceConnected);

        watchesInRange();
        assertTrue(model.isDeviceConnected);
        assertTrue(watch.isConnected());

        // The schedule's counters as if 55 s had passed: its next 5-second tick syncs everything.
        Screens.setScheduleCounter(model, "counterSyncStep", 5);
        Screens.setScheduleCounter(model, "counterSyncHeart", 15);
        Screens.setScheduleCounter(model, "counterSyncSleep", 55);
        DBHelper db = DBHelper.getInstance();
        // The test waits for all three record kinds, because the tick posts them asynchronously.
        Screens.await(200, () -> db.dbStepData.containsKey(today.date) && db.dbHeartData.containsKey(today.date)
                && db.dbSleepData.containsKey(watch.daysAgo(2).date));
        assertEquals(4321, db.dbStepData.get(today.date).getStepCount());
        assertEquals(76, db.dbHeartData.get(today.date).getMax());

        // A new start of the app on the same DB: empty maps, the Application starts the service again.
        model.scheduleStop();
        db.dbStepData.clear();
        db.dbHeartData.clear();
        db.dbSleepData.clear();
        // The maps are empty and the model is stopped. The records asserted below can only come
        // from what the first sync stored, reloaded by the new start.
        app.onCreate();
        startedService();
        assertTrue(DBHelper.getInstance().mDeviceModel instanceof Xee4DeviceModel);
        assertEquals(4321, db.dbStepData.get(today.date).getStepCount());
        assertEquals(76, db.dbHeartData.get(today.date).getMax());
        assertEquals(360, db.dbSleepData.get(watch.daysAgo(2).date).getSleepTime());
    }
}
