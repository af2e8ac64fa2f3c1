/*
 * Sends the system's PHONE_STATE_CHANGED broadcasts through the application and checks DBHelper's
 * phone status and number, and the messages the connected watch receives. setUp turns Bluetooth
 * on, saves the woman's answers, and connects a type 1 model to an advertised watch. phoneState
 * builds each broadcast with an optional number and runs the main looper, so the receivers have
 * acted before the assertions.
 */
package com.brimerix.xeefit.PhoneServices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import androidx.test.core.app.ApplicationProvider;

import com.brimerix.xeefit.Background.DeviceModule.Models.DeviceModel;
import com.brimerix.xeefit.Helper.DBHelper;
import com.brimerix.xeefit.MainApplication;
import com.brimerix.xeefit.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInWatch;

/** J11/J20: the system's PHONE_STATE broadcasts drive the call status and the watch's stop-call. */
@RunWith(RobolectricTestRunner.class)
public class CallControllerTest {

    private MainApplication app;
    private StandInWatch watch;
    private DeviceModel model;

    @Before
    public void setUp() {
        Screens.phoneWithBluetoothOn();
        app = ApplicationProvider.getApplicationContext();
        Screens.wizardAnswersOfAWoman();
        watch = StandInWatch.advertise("XEE-5", "C5:00:00:00:00:05", -50);
        // connectModel stores the model in DBHelper.mDeviceModel, where the call handling finds
        // the watch to message.
        model = Screens.connectModel(1, watch);
    }

    @After
    public void tearDown() {
        // Stops the model's schedule so it does not run into the next test.
        model.scheduleStop();
    }

    private void phoneState(String state, String number) {
        Intent intent = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state);
        // The number extra is added only when given, so null stands for a broadcast that carries
        // no number.
        if (number != null) {
            intent.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
        }
        app.sendBroadcast(intent);
        // The broadcast is delivered on the main looper, so the receiver runs only when the looper
        // is idled.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void answeredCallRecordsTheNumberWhileRingingAndStopsTheWatchsCallAlert() {
        DBHelper db = DBHelper.getInstance();
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "+905551112233");
        assertEquals(1, db.mPhoneStatus);
        assertEquals("+905551112233", db.mPhoneNumber);

        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
        assertEquals(2, db.mPhoneStatus);
        // Answering clears the stored number and sends the watch exactly one message, "stop_call".
        assertNull(db.mPhoneNumber);
        assertEquals(1, watch.messages().size());
        assertEquals("stop_call", watch.messages().get(0)[0]);

        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
        // Idle after an answered call gives status 4 and sends a second message; idle after an
        // unanswered ring gives status 3.
        assertEquals(4, db.mPhoneStatus);
        assertEquals(2, watch.messages().size());
    }

    @Test
    public void ringingWithoutTheNumberKeepsTheNumberAlreadyHeard() {
        // Android 9+ sends the ringing state once without the number; only a broadcast holding it sets it.
        DBHelper.getInstance().mPhoneNumber = "+905551112233";
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, null);
        assertEquals(1, DBHelper.getInstance().mPhoneStatus);
        assertEquals("+905551112233", DBHelper.getInstance().mPhoneNumber);
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
        assertEquals(3, DBHelper.getInstance().mPhoneStatus);
    }
}
