/*
 * Drives the splash activity under Robolectric and follows where it sends the user. With cleared
 * preferences it starts the login screen, finishes itself and starts the Bluetooth service, and
 * the login then opens the wizard. With the preferences as Screens.phone() leaves them, it opens
 * the main screen. With the adapter off, it first fires an enable request and goes on only after
 * the result comes back. The splash moves on from a background thread, so next() is the shared
 * wait: it polls the started-activity queue while idling the main looper.
 */
package com.brimerix.xeefit.Splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.brimerix.xeefit.Background.BluetoothServiceManager;
import com.brimerix.xeefit.Helper.DBHelper;
import com.brimerix.xeefit.LoginActivity;
import com.brimerix.xeefit.MainActivity;
import com.brimerix.xeefit.Screens;
import com.brimerix.xeefit.Wizard.WizardActivity;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** J1: the splash asks for Bluetooth when it is off, waits, then opens the wizard (fresh install) or the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        prefs = Screens.phone();
        // Cleared so that the fresh-install test can show that the splash itself creates the
        // device model.
        DBHelper.getInstance().mDeviceModel = null;
    }

    @After
    public void tearDown() {
        Screens.leave();
    }

    /** Runs the main looper (the splash waits 2 s on a background thread) until an activity is started. */
    private static Intent next() throws InterruptedException {
        // Up to 100 rounds, each 100 ms of looper time plus 50 ms of real sleep: about 10 s of
        // posted work and 5 s of wall time before it gives up with null.
        for (int i = 0; i < 100; i++) {
            Intent started = shadowOf((android.app.Application) ApplicationProvider.getApplicationContext()).getNextStartedActivity();
            if (started != null) return started;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        return null;
    }

    private static String name(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void freshInstallGoesThroughLoginToTheWizard() throws Exception {
        prefs.edit().clear().commit();

        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        Intent login = next();

        assertEquals(LoginActivity.class.getName(), name(login));
        // finish() follows startActivity on the splash's background thread
        for (int i = 0; i < 100 && !splash.isFinishing(); i++) Thread.sleep(10);
        assertTrue(splash.isFinishing());
        assertNotNull(DBHelper.getInstance().mDeviceModel);
        assertEquals(BluetoothServiceManager.class.getName(),
                name(shadowOf((android.app.Application) ApplicationProvider.getApplicationContext()).getNextStartedService()));
        Robolectric.buildActivity(LoginActivity.class, login).setup();
        assertEquals(WizardActivity.class.getName(), name(next()));
    }

    @Test
    public void savedBirthDateGoesToTheMainScreen() throws Exception {
        // Unlike the fresh-install case, the preferences are not cleared, so the splash sees them
        // as Screens.phone() left them.
        Robolectric.buildActivity(SplashScreenActivity.class).setup();

        assertEquals(MainActivity.class.getName(), name(next()));
    }

    @Test
    public void bluetoothOffAsksToTurnItOnThenGoesOn() throws Exception {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);

        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        Intent request = next();

        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, request.getAction());
        // next() runs all 100 of its rounds here, so a null shows that nothing is started while
        // the enable request has no answer.
        assertNull(next());
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(splash).receiveResult(request, Activity.RESULT_OK, null);
        assertEquals(MainActivity.class.getName(), name(next()));
    }
}
