package com.brimerix.xeefit.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.brimerix.xeefit.Background.BluetoothServiceManager;
import com.brimerix.xeefit.Background.DeviceModule.Models.DeviceSearchModel;
import com.brimerix.xeefit.Background.DeviceModule.Xee5.Xee5DeviceModel;
import com.brimerix.xeefit.Helper.DBHelper;
import com.brimerix.xeefit.MainActivity;
import com.brimerix.xeefit.MainApplication;
import com.brimerix.xeefit.Screens;
import com.ido.ble.protocol.model.QuickSportMode;
import com.ido.ble.protocol.model.Units;
import com.ido.ble.protocol.model.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

import standin.StandInWatch;

/** J6 and J23 for type 1: the IDO stage lists the stand-in Xee-5 watches; a tap connects the one tapped. */
@RunWith(RobolectricTestRunner.class)
public class Xee5PairingTest {

    /**
     * The weak watch is at -80 and advertised first; strong is at -40 under a different name.
     */
    private StandInWatch weak;
    private StandInWatch strong;
    private DeviceScanActivity activity;

    @Before
    public void setUp() {
        Screens.phoneWithBluetoothOn();
        Screens.wizardAnswersOfAWoman();
        // Found weaker first: the scan list's sort puts the stronger one first.
        weak = StandInWatch.advertise("XEE-5", "C5:00:00:00:00:05", -80);
        strong = StandInWatch.advertise("ID205L", "C5:00:00:00:00:06", -40);
        Robolectric.buildService(BluetoothServiceManager.class).create();
        activity = Robolectric.buildActivity(DeviceScanActivity.class).setup().get();
        // Sixty seconds of looper time so both watches appear in the list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
    }

    @After
    public void tearDown() {
        DBHelper.getInstance().mDeviceModel.scheduleStop();
    }

    /**
     * Taps by address rather than position, so the test does not depend on list order. Every row
     * with that address is tapped, which means one tap when addresses are unique.
     */
    private void tap(String mac) {
        List<DeviceSearchModel> listed = Screens.listedWatches(activity);
        for (int i = 0; i < listed.size(); i++) {
            if (listed.get(i).DeviceAddress.equals(mac)) {
                Screens.tapListedWatch(activity, i);
            }
        }
        Screens.settle();
    }

    @Test
    public void tapConnectsTheTappedXee5AndSendsTheSettings() {
        tap(weak.mac);

        // Only the tapped watch connects, even though the other has the stronger signal.
        assertTrue(weak.isConnected());
        assertFalse(strong.isConnected());
        SharedPreferences prefs = MainApplication.getInstance().getSharedPreferences("x1Data", 0);
        assertEquals(1, prefs.getInt("device_type", -1));
        assertEquals(weak.mac, prefs.getString("device_mac", null));
        // The saved name is the advertised XEE-5, spelled as advertised.
        assertEquals("XEE-5", prefs.getString("device_name", null));
        assertTrue(DBHelper.getInstance().mDeviceModel instanceof Xee5DeviceModel);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // J23: time, units, quick sport mode and the wearer reach the watch on the first connect.
        assertNotNull(weak.read("time"));
        assertNotNull(weak.read("system_time"));
        // The units must carry time mode 1, and the quick sport mode must have the yoga flag set.
        assertEquals(1, ((Units) weak.read("unit")).timeMode);
        assertTrue(((QuickSportMode) weak.read("quick_sport_mode")).sport_type2_yoga);
        UserInfo user = (UserInfo) weak.read("user_info");
        // The wearer fields must match what Screens.wizardAnswersOfAWoman stored: gender 1, year
        // 1990, month 5, day 17, height 168, weight 61.
        assertEquals(1, user.gender);
        assertEquals(1990, user.year);
        assertEquals(5, user.month);
        assertEquals(17, user.day);
        assertEquals(168, user.height);
        assertEquals(61, user.weight);
        // The music switch and bind are both sent as Boolean true.
        assertEquals(Boolean.TRUE, weak.read("music_switch"));
        assertEquals(Boolean.TRUE, weak.read("bind"));
    }

    @Test
    public void tapOnTheOtherConnectsThatOne() {
        // The mirror case: tapping the stronger watch connects it alone and saves its address.
        tap(strong.mac);

        assertTrue(strong.isConnected());
        assertFalse(weak.isConnected());
        assertEquals(strong.mac, MainApplication.getInstance().getSharedPreferences("x1Data", 0).getString("device_mac", null));
    }
}
