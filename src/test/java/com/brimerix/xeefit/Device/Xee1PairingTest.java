package com.brimerix.xeefit.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.brimerix.xeefit.Background.DeviceModule.DeviceFactory;
import com.brimerix.xeefit.Background.DeviceModule.Models.DeviceSearchModel;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.StandInWatch;

/** J6 for type 2: a Xee-1 in range is listed by DeviceScanActivity, a tap pairs it and opens MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class Xee1PairingTest {
    private static final String MAC = "C0:11:22:33:44:55";
    private StandInWatch watch;
    private ActivityController<DeviceScanActivity> scan;

    @Before
    public void setUp() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        StandInWatch.reset();
        watch = StandInWatch.advertise("Xee-1", MAC, -58);
        // Wizard answers are stored under x1Data before the scan screen starts.
        MainApplication.getInstance().getSharedPreferences("x1Data", Context.MODE_PRIVATE).edit()
                .putInt("age", 34).putString("weight", "72.5").putInt("height", 178).putString("sex", "MAN")
                .putInt("step_target", 9000).putInt("sleep_target", 8).commit();
        // Installs the type-2 model from DeviceFactory as the current model, and tearDown later
        // stops its schedule.
        DBHelper.getInstance().mDeviceModel = DeviceFactory.getDevice(2);
    }

    /** Runs the scan chain and taps the listed Xee-1. */
    private DeviceScanActivity scanAndTapXee1() {
        // This also assigns scan, which tearDown destroys, so every test must go through this
        // method.
        scan = Robolectric.buildActivity(DeviceScanActivity.class).setup();
        DeviceScanActivity activity = scan.get();
        shadowOf(Looper.getMainLooper()).idle();
        List<DeviceSearchModel> listed = Screens.listedWatches(activity);
        // A row must match address, type 2 and name. If several match, the last index wins; -1
        // means none matched.
        int position = -1;
        for (int i = 0; i < listed.size(); i++) {
            DeviceSearchModel model = listed.get(i);
            if (MAC.equals(model.DeviceAddress) && model.DeviceType == 2 && "Xee-1".equals(model.DeviceName)) {
                position = i;
            }
        }
        assertTrue("the Xee-1 in range is listed", position >= 0);
        Screens.tapListedWatch(activity, position);
        return activity;
    }

    @Test
    public void tapOnListedXee1PairsItAndOpensMainActivity() {
        DeviceScanActivity activity = scanAndTapXee1();
        // Runs the watch's answers until the scan screen starts MainActivity.
        while (shadowOf(activity).peekNextStartedActivity() == null) {
            // Runs one task at a time, so the loop stops right after the task that starts
            // MainActivity instead of draining everything queued after it.
            shadowOf(Looper.getMainLooper()).runOneTask();
        }

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        SharedPreferences prefs = MainApplication.getInstance().getSharedPreferences("x1Data", Context.MODE_PRIVATE);
        assertEquals(MAC, prefs.getString("device_mac", null));
        assertEquals("Xee-1", prefs.getString("device_name", null));
        assertEquals(2, prefs.getInt("device_type", -1));
        assertTrue(watch.isConnected());
        // The scan screen finishes itself after handing off to MainActivity.
        assertTrue(activity.isFinishing());
    }

    @After
    public void tearDown() {
        DBHelper.getInstance().mDeviceModel.scheduleStop();
        // Destroys the activity built in scanAndTapXee1 once the model is stopped.
        scan.pause().stop().destroy();
    }

    @Test
    public void watchThatRefusesGivesScanProblemToast() {
        // Set before the scan, so the connect attempt from the tap is refused.
        watch.refusesConnection = true;

        DeviceScanActivity activity = scanAndTapXee1();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(activity.getString(R.string.scan_problem), ShadowToast.getTextOfLatestToast());
        // A refused connect saves no address.
        assertEquals(null, MainApplication.getInstance().getSharedPreferences("x1Data", Context.MODE_PRIVATE).getString("device_mac", null));
    }
}
