/*
 * Checks MainActivity's navigation shell and the dialogs it shows on start and on resume, under
 * Robolectric. Each test prepares state through Screens.phone in setUp, optionally pairs a watch,
 * then builds MainActivity and inspects Screens.dialog and the navigation controller's current
 * destination. With a watch paired and nothing else missing, no dialog shows. Without notification
 * access the notification prompt comes first, and the watch prompt follows once it is granted or
 * declined. One test changes the static Build.MANUFACTURER, so its value is captured when the test
 * instance is created and restored in tearDown before Screens.leave.
 */
package com.brimerix.xeefit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;

import androidx.appcompat.app.AlertDialog;
import androidx.navigation.Navigation;
import androidx.test.core.app.ApplicationProvider;

import com.brimerix.xeefit.Device.DeviceFirstActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;

/** J3 the main shell (bottom bar, title bar) and J4 the setup prompts shown on resume. */
@RunWith(RobolectricTestRunner.class)
public class MainShellTest {

    /**
     * Returned by Screens.phone, kept so a test can check what the shell wrote.
     */
    private SharedPreferences prefs;
    /**
     * Captured at construction, before any test body changes it.
     */
    private final String manufacturer = Build.MANUFACTURER;

    @Before
    public void setUp() throws Exception {
        prefs = Screens.phone();
    }

    @After
    public void tearDown() {
        // Puts the captured manufacturer back so a value set by one test does not carry into the
        // next.
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", manufacturer);
        Screens.leave();
    }

    private static int destination(MainActivity main) {
        // The id of the screen the nav host shows, used to tell where the bottom bar or back
        // button led.
        return Navigation.findNavController(main, R.id.nav_host_fragment).getCurrentDestination().getId();
    }

    @Test
    public void bottomBarAndTitleBarMoveBetweenTheScreens() {
        // A paired watch means no connection prompt, which is why no dialog is expected.
        Screens.pair(5, "XEE-4", "C4:00:00:00:00:04");
        MainActivity main = Screens.main();
        assertNull(Screens.dialog());
        assertEquals(R.id.navigation_home, destination(main));
        // The back button is hidden on the top-level Home screen and shown only on a nested screen
        // such as the step target.
        assertEquals(View.GONE, main.findViewById(R.id.bt_activity_main_back).getVisibility());

        Screens.click(main, R.id.navigation_analysis);
        assertEquals(R.id.navigation_analysis, destination(main));
        assertEquals(main.getString(R.string.analysis), Screens.text(main, R.id.tv_activity_main_title));

        Screens.click(main, R.id.navigation_settings);
        assertEquals(main.getString(R.string.settings), Screens.text(main, R.id.tv_activity_main_title));
        Screens.click(main, R.id.bt_fragment_band_settings_step_target);
        assertEquals(R.id.navigation_step_target, destination(main));
        assertEquals(main.getString(R.string.main_step_target), Screens.text(main, R.id.tv_activity_main_title));
        assertEquals(View.VISIBLE, main.findViewById(R.id.bt_activity_main_back).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.bt_activity_main_common).getVisibility());

        // Back returns to Settings, the screen the step target was opened from.
        Screens.click(main, R.id.bt_activity_main_back);
        assertEquals(R.id.navigation_settings, destination(main));
        Screens.click(main, R.id.navigation_home);
        assertEquals(R.id.navigation_home, destination(main));
    }

    @Test
    public void promptsForNotificationAccessThenForAWatch() {
        Application app = ApplicationProvider.getApplicationContext();
        // Saved so the access can be granted again later in this test.
        String listener = Settings.Secure.getString(app.getContentResolver(), "enabled_notification_listeners");
        // Null clears the enabled listeners, so MainActivity finds no notification access and
        // shows that prompt.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners", null);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        Screens.idle();

        assertTrue(Screens.texts(Screens.dialog().getWindow().getDecorView()).contains(main.getString(R.string.main_dialog_notification_title)));
        Screens.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle();
        // The positive button sends the user to the system's notification listener settings.
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
        // The user allows the access there and comes back.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners", listener);
        // Pause then resume re-runs the resume-time checks; access is now present and no watch is
        // paired, so the watch prompt follows.
        controller.pause().resume();
        Screens.idle();
        AlertDialog connect = Screens.dialog();
        assertTrue(Screens.texts(connect.getWindow().getDecorView()).contains(main.getString(R.string.main_dialog_connection_message)));
        connect.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle();
        // Accepting the watch prompt starts DeviceFirstActivity.
        assertEquals(DeviceFirstActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void decliningNotificationAccessMovesOnToTheWatchPrompt() {
        Application app = ApplicationProvider.getApplicationContext();
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners", null);
        MainActivity main = Screens.main();

        // Declining notification access skips straight to the watch prompt instead of ending the
        // prompts.
        Screens.dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Screens.idle();

        assertTrue(Screens.texts(Screens.dialog().getWindow().getDecorView()).contains(main.getString(R.string.main_dialog_connection_message)));
    }

    @Test
    public void aBondedDeviceWithoutANameIsPassedOver() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // This bonded device has an address but no name; with it present and a watch paired, Home
        // still shows with no dialog.
        shadowOf(adapter).setBondedDevices(Collections.singleton(adapter.getRemoteDevice("00:11:22:33:44:55")));
        Screens.pair(5, "XEE-4", "C4:00:00:00:00:04");
        MainActivity main = Screens.main();

        assertNull(Screens.dialog());
        assertEquals(R.id.navigation_home, destination(main));
    }

    @Test
    public void promptsForBackgroundLocation() {
        // Denying background location alone is enough for the location prompt to appear.
        shadowOf((Application) ApplicationProvider.getApplicationContext()).denyPermissions(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        MainActivity main = Screens.main();

        assertTrue(Screens.texts(Screens.dialog().getWindow().getDecorView()).contains(main.getString(R.string.splash_dialog_location_title)));
    }

    @Test
    public void autostartHelpOnTheBrandsPhoneUntilDontShowAgain() {
        // Build.MANUFACTURER is a static final field, so it is changed through reflection; this
        // value makes MainActivity show the autostart help.
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "Xiaomi");
        Screens.pair(5, "XEE-4", "C4:00:00:00:00:04");
        MainActivity main = Screens.main();
        AlertDialog help = Screens.dialog();
        assertTrue(Screens.texts(help.getWindow().getDecorView()).contains(main.getString(R.string.main_dialog_background_title)));

        ((CheckBox) help.findViewById(R.id.cbDontShow)).setChecked(true);
        // With the box ticked, the positive button stores do_not_show_again and navigates to the
        // background settings screen.
        help.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle();
        assertTrue(prefs.getBoolean("do_not_show_again", false));
        assertEquals(R.id.navigation_background, destination(main));

        // A new MainActivity reads the stored flag and shows no help dialog.
        Screens.main();
        assertNull(Screens.dialog());
    }
}
