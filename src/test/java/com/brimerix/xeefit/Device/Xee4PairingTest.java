package com.brimerix.xeefit.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.brimerix.xeefit.Background.BluetoothServiceManager;
import com.brimerix.xeefit.Background.DeviceModule.Xee4.Xee4DeviceModel;
import com.brimerix.xeefit.Helper.DBHelper;
import com.brimerix.xeefit.MainActivity;
import com.brimerix.xeefit.MainApplication;
import com.brimerix.xeefit.R;
import com.brimerix.xeefit.Screens;
import com.crrepa.ble.conn.bean.CRPUserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.StandInWatch;

/** J6 and J14 for type 5: the CRP stage lists a stand-in "XEE-4"; a tap connects it through the Xee-4 model. */
@RunWith(RobolectricTestRunner.class)
public class Xee4PairingTest {

    private StandInWatch xee4;
    private DeviceScanActivity activity;

    @Before
    public void setUp() {
        StandInWatch.reset();
        Application app = ApplicationProvider.getApplicationContext();
        WorkManagerTestInitHelper.initializeTestWorkManager(app);
        // Grants BLUETOOTH_CONNECT so the Bluetooth calls during the tests are permitted.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // The weight is stored as a decimal string; the user data sent later carries 72, the whole
        // part.
        app.getSharedPreferences("x1Data", 0).edit().putString("weight", "72.6").putInt("height", 180)
                .putString("sex", "MAN").putInt("age", 34).apply();
        // X1 is advertised through StandInWatch directly, so the adapter has no name for it; XEE-4
        // and OTHER go through the local helper.
        StandInWatch.advertise("X1", "C1:00:00:00:00:01", -70);
        xee4 = advertise("XEE-4", "C4:00:00:00:00:04", -60);
        // OTHER is the strongest signal at -40, but it is not the watch tapped.
        advertise("OTHER", "C9:00:00:00:00:09", -40);
        Robolectric.buildService(BluetoothServiceManager.class).create();
        activity = Robolectric.buildActivity(DeviceScanActivity.class).setup().get();
        // Sixty seconds of looper time let the scan fill the list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
    }

    /** A watch in range; the phone's Bluetooth stack knows its advertised name. */
    private static StandInWatch advertise(String name, String mac, int rssi) {
        shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac)).setName(name);
        return StandInWatch.advertise(name, mac, rssi);
    }

    @After
    public void tearDown() {
        DBHelper.getInstance().mDeviceModel.scheduleStop();
    }

    private void tap(String name) {
        Screens.tapListedWatch(activity, name);
        // Uses the shared Screens.settle instead of a local wait.
        Screens.settle();
    }

    @Test
    public void tapOnXee4ConnectsItSendsTheUserAndOpensMain() {
        assertTrue(Screens.listedWatchNames(activity).contains("Xee-4"));

        tap("Xee-4");

        SharedPreferences prefs = MainApplication.getInstance().getSharedPreferences("x1Data", 0);
        // Type 5 is the type saved for this watch.
        assertEquals(5, prefs.getInt("device_type", -1));
        assertEquals(xee4.mac, prefs.getString("device_mac", null));
        assertEquals("Xee-4", prefs.getString("device_name", null));
        assertTrue(prefs.getBoolean("device_status", false));
        assertTrue(xee4.isConnected());
        assertTrue(DBHelper.getInstance().mDeviceModel instanceof Xee4DeviceModel);
        assertTrue(DBHelper.getInstance().mDeviceModel.isDeviceConnected);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // J14: setUserInfo after the connect sends the wearer as CRPUserInfo.
        CRPUserInfo user = (CRPUserInfo) xee4.read("user_info");
        // From the stored answers, weight 72.6 arrives as 72 and MAN arrives as gender 0, while
        // height 180 and age 34 pass through unchanged.
        assertEquals(72, user.getWeight());
        assertEquals(180, user.getHeight());
        assertEquals(0, user.getGender());
        assertEquals(34, user.getAge());
    }

    @Test
    public void refusedConnectionToastsAndSavesNothing() {
        xee4.refusesConnection = true;

        tap("Xee-4");

        assertEquals(activity.getString(R.string.scan_problem), ShadowToast.getTextOfLatestToast());
        // -1 is the default passed in, so no type was saved, and no activity was started.
        assertEquals(-1, MainApplication.getInstance().getSharedPreferences("x1Data", 0).getInt("device_type", -1));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
