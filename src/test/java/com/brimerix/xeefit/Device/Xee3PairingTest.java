package com.brimerix.xeefit.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.brimerix.xeefit.Background.BluetoothServiceManager;
import com.brimerix.xeefit.Background.DeviceModule.Xee3.Xee3DeviceModel;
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

import standin.StandInWatch;

/** J6 for type 4: the FastBle stage lists a stand-in "XEE-3", a tap connects it through the Xee-3 model. */
@RunWith(RobolectricTestRunner.class)
public class Xee3PairingTest {

    private StandInWatch xee3;
    private DeviceScanActivity activity;

    @Before
    public void setUp() {
        Screens.phoneWithBluetoothOn();
        // What the wizard stores before pairing; the model sends it on connect.
        MainApplication.getInstance().getSharedPreferences("x1Data", 0).edit().putString("weight", "70")
                .putInt("height", 175).putString("sex", "MAN").putString("birth_date", "1990-6-15").apply();
        // A second watch, X1, is also in range, so the list holds more than the target watch.
        StandInWatch.advertise("X1", "C1:00:00:00:00:01", -70);
        // Advertised as XEE-3 but listed and saved as Xee-3; the name checks below use that
        // spelling.
        xee3 = StandInWatch.advertise("XEE-3", "C3:00:00:00:00:03", -55);
        Robolectric.buildService(BluetoothServiceManager.class).create();
        activity = Robolectric.buildActivity(DeviceScanActivity.class).setup().get();
        settle();
    }

    @After
    public void tearDown() {
        DBHelper.getInstance().mDeviceModel.scheduleStop();
    }

    private static void settle() {
        // Thirty seconds of main-looper time, used after setup and after each tap, for scanning,
        // connecting and the hand-off to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
    }

    private void tap(String name) {
        Screens.tapListedWatch(activity, name);
        settle();
    }

    @Test
    public void tapOnXee3ConnectsItAndOpensMain() {
        // The listed names are the failure message, so a failure shows what was found.
        assertTrue(Screens.listedWatchNames(activity).toString(), Screens.listedWatchNames(activity).contains("Xee-3"));

        tap("Xee-3");

        SharedPreferences prefs = MainApplication.getInstance().getSharedPreferences("x1Data", 0);
        // Type 4 is the type saved for this watch.
        assertEquals(4, prefs.getInt("device_type", -1));
        assertEquals(xee3.mac, prefs.getString("device_mac", null));
        assertEquals("Xee-3", prefs.getString("device_name", null));
        assertTrue(prefs.getBoolean("device_status", false));
        assertTrue(xee3.isConnected());
        assertTrue(DBHelper.getInstance().mDeviceModel instanceof Xee3DeviceModel);
        assertTrue(DBHelper.getInstance().mDeviceModel.isDeviceConnected);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void refusedConnectionToastsAndSavesNothing() {
        xee3.refusesConnection = true;

        tap("Xee-3");

        assertEquals(activity.getString(R.string.scan_problem), ShadowToast.getTextOfLatestToast());
        // -1 is the default passed in, so no type was written.
        assertEquals(-1, MainApplication.getInstance().getSharedPreferences("x1Data", 0).getInt("device_type", -1));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
