/*
 * Drives the device scan screen under Robolectric with three advertised watches and checks what a
 * tap on the Xee-7 entry leaves behind. The successful path must store the pairing in the "x1Data"
 * preferences, bind and connect the watch, send it the time and the user profile, swap in an
 * Xee7DeviceModel and start MainActivity. The refused path must show a toast, store nothing and
 * start nothing. setUp seeds the profile, advertises the watches and creates
 * BluetoothServiceManager before the activity. settle runs after every action so that queued
 * main-thread work finishes before the assertions.
 */
package com.brimerix.xeefit.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.brimerix.xeefit.Background.BluetoothServiceManager;
import com.brimerix.xeefit.Background.DeviceModule.Xee7.Xee7DeviceModel;
import com.brimerix.xeefit.Helper.DBHelper;
import com.brimerix.xeefit.MainActivity;
import com.brimerix.xeefit.MainApplication;
import com.brimerix.xeefit.R;
import com.brimerix.xeefit.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

import standin.StandInWatch;

/** J6 for type 7: the scan chain lists a stand-in "XEE-7", a tap binds it through the Xee-7 model; J23 the time and the user reach it. */
@RunWith(RobolectricTestRunner.class)
public class Xee7PairingTest {

    /**
     * Kept so the tests can read back what the app wrote to this watch, and can make it refuse the
     * connection.
     */
    private StandInWatch xee7;
    private DeviceScanActivity activity;

    @Before
    public void setUp() {
        Screens.phoneWithBluetoothOn();
        // What the wizard stores before pairing; the model sends it on connect.
        MainApplication.getInstance().getSharedPreferences("x1Data", 0).edit().putString("weight", "61.2")
                .putInt("height", 168).putString("sex", "WOMEN").putInt("age", 36).apply();
        // The list shows these as Xee-1, Xee-5 and Xee-7, as the first test checks, so the listed
        // name differs from the advertised one.
        StandInWatch.advertise("X1", "C1:00:00:00:00:01", -70);
        StandInWatch.advertise("XEE-5", "C5:00:00:00:00:05", -65);
        xee7 = StandInWatch.advertise("XEE-7", "C7:00:00:00:00:07", -50);
        // The service builds the starting model, as at app start with no saved watch.
        Robolectric.buildService(BluetoothServiceManager.class).create();
        activity = Robolectric.buildActivity(DeviceScanActivity.class).setup().get();
        // Lets the scan results posted to the main looper reach the list before any test reads it.
        settle();
    }

    @After
    public void tearDown() {
        // Stops the scheduled work of whichever model is current: the Xee7DeviceModel after a
        // successful tap, otherwise the one the service built.
        DBHelper.getInstance().mDeviceModel.scheduleStop();
    }

    private static void settle() {
        // Advances the paused main looper's clock by 30 s and runs every task posted or delayed
        // within that window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
    }

    private void tap(String name) {
        Screens.tapListedWatch(activity, name);
        // Binding, connecting and starting the next activity all run on the looper, so they have
        // finished only after this.
        settle();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void tapOnXee7BindsItSendsTheTimeAndTheUserAndOpensMain() {
        // Taken before the tap, so the time the watch received must lie between this and the
        // moment of the check.
        long before = System.currentTimeMillis();
        // The listed names are the failure message, so a failing run shows what was actually
        // listed.
        assertTrue(Screens.listedWatchNames(activity).toString(), Screens.listedWatchNames(activity).contains("Xee-1"));
        assertTrue(Screens.listedWatchNames(activity).toString(), Screens.listedWatchNames(activity).contains("Xee-5"));
        assertTrue(Screens.listedWatchNames(activity).toString(), Screens.listedWatchNames(activity).contains("Xee-7"));

        tap("Xee-7");

        SharedPreferences prefs = MainApplication.getInstance().getSharedPreferences("x1Data", 0);
        // -1 is the default for a missing key, so 7 proves the type was written.
        assertEquals(7, prefs.getInt("device_type", -1));
        assertEquals(xee7.mac, prefs.getString("device_mac", null));
        assertTrue(prefs.getBoolean("device_status", false));
        assertEquals(Boolean.TRUE, xee7.read("bind"));
        assertTrue(xee7.isConnected());
        long time = (Long) xee7.read("time");
        assertTrue(time >= before && time <= System.currentTimeMillis());
        Map<String, Integer> user = (Map<String, Integer>) xee7.read("user_info");
        // The stored profile arrives converted: sex "WOMEN" becomes 1 and weight "61.2" becomes
        // 61, while height 168 and age 36 pass as stored.
        assertEquals("{sex=1, age=36, height=168, weight=61}", user.toString());
        // The starting model built by the service has been replaced.
        assertTrue(DBHelper.getInstance().mDeviceModel instanceof Xee7DeviceModel);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void refusedConnectionToastsAndSavesNothing() {
        xee7.refusesConnection = true;

        tap("Xee-7");

        // The connection failure is reported through the scan_problem string.
        assertEquals(activity.getString(R.string.scan_problem), ShadowToast.getTextOfLatestToast());
        // -1 is the default, so no device type was saved.
        assertEquals(-1, MainApplication.getInstance().getSharedPreferences("x1Data", 0).getInt("device_type", -1));
        // Null means no activity was started.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
