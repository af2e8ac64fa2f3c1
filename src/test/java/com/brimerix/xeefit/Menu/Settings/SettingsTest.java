/*
 * Covers the Settings screens against a phone prepared by Screens.phone, with its "x1Data"
 * preferences kept for assertions. settings() opens the main activity and taps the navigation
 * bar's settings item. save() picks a wheel item and taps the title bar's button, then checks the
 * saved toast and the return to the settings destination. The tests check the overview's values,
 * forgetting and re-pairing the watch, the three targets, personal data sent to a connected watch,
 * and the autostart help list. tearDown stops the model's schedule and empties DBHelper's records.
 */
package com.brimerix.xeefit.Menu.Settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ExpandableListView;
import android.widget.RadioButton;

import androidx.navigation.Navigation;

import com.brimerix.xeefit.Device.DeviceFirstActivity;
import com.brimerix.xeefit.Helper.DBHelper;
import com.brimerix.xeefit.MainActivity;
import com.brimerix.xeefit.R;
import com.brimerix.xeefit.Screens;
import com.wx.wheelview.widget.WheelView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInWatch;

/** J10 the Settings overview, J7 forget / pair, J14 the targets, J15 personal data, J17 the autostart help. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * The same "x1Data" preferences that Screens.phone clears and fills with defaults; tests read
     * saved values back from it.
     */
    private SharedPreferences prefs;
    /**
     * Set by settings(); the tests that read it call settings() first.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // The defaults written here (8000 steps, 480 sleep, 500 calories) differ from the values
        // the tests save, so a save that did not happen shows up.
        prefs = Screens.phone();
    }

    @After
    public void tearDown() {
        Screens.leave();
    }

    private void settings() {
        main = Screens.main();
        Screens.click(main, R.id.navigation_settings);
    }

    /** Selects the wheel's item (as a drag would) and taps the title bar's save button. */
    private void save(int wheelId, int index) {
        ((WheelView) main.findViewById(wheelId)).setSelection(index);
        // Runs the looper for two seconds, so the wheel's selection reaches the fragment before
        // the save tap.
        Screens.idle();
        Screens.click(main, R.id.bt_activity_main_common);
        assertTrue(ShadowToast.showedToast(main.getString(R.string.property_setted)));
        // After saving, the app navigates back, so the current destination is the settings screen
        // again.
        assertEquals(R.id.navigation_settings, Navigation.findNavController(main, R.id.nav_host_fragment).getCurrentDestination().getId());
    }

    @Test
    public void overviewThenForgetTheWatchThenPairAgain() {
        StandInWatch watch = Screens.pair(2, "Xee-1", "C0:11:22:33:44:55");
        settings();

        assertEquals("Xee-1", Screens.text(main, R.id.tv_fragment_band_settings_watch_name_value));
        assertEquals(main.getString(R.string.settings_connected), Screens.text(main, R.id.tv_fragment_band_settings_connection_status_value));
        assertEquals(watch.mac, Screens.text(main, R.id.tv_fragment_band_settings_mac_number_value));
        // The battery row shows the model's deviceBatteryLevel as it is.
        assertEquals(DBHelper.getInstance().mDeviceModel.deviceBatteryLevel, Screens.text(main, R.id.tv_fragment_band_settings_version_battery_status_value));
        assertEquals(main.getString(R.string.settings_forgot_conn), Screens.text(main, R.id.tv_fragment_band_settings_connection));

        // With a connected watch the button forgets it: it disconnects, and the paired mac and
        // type are removed from the preferences.
        Screens.click(main, R.id.bt_fragment_band_settings_connection);
        assertFalse(watch.isConnected());
        assertNull(prefs.getString("device_mac", null));
        // contains is false, so the key is removed rather than blanked.
        assertFalse(prefs.contains("device_type"));
        assertEquals(main.getString(R.string.settings_not_connected), Screens.text(main, R.id.tv_fragment_band_settings_connection_status_value));
        assertEquals(main.getString(R.string.settings_connect), Screens.text(main, R.id.tv_fragment_band_settings_connection));

        // Now unpaired, the same button starts DeviceFirstActivity instead.
        Screens.click(main, R.id.bt_fragment_band_settings_connection);
        assertEquals(DeviceFirstActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void targetsAreSavedAndSentToTheWatch() {
        StandInWatch watch = Screens.pair(2, "Xee-1", "C0:11:22:33:44:55");
        settings();

        Screens.click(main, R.id.bt_fragment_band_settings_step_target);
        // The test expects item 11 to save 12000 steps; the watch's user_info reads back with a
        // string form holding its field values.
        save(R.id.wh_fragment_step_target, 11);
        assertEquals(12000, prefs.getInt("step_target", -1));
        assertTrue(String.valueOf(watch.read("user_info")).contains("stepAim=12000"));

        Screens.click(main, R.id.bt_fragment_band_settings_sleep_target);
        // Item 14 is expected to save 450 as the sleep target and send it as sleepAim.
        save(R.id.wh_fragment_sleep_target, 14);
        assertEquals(450, prefs.getInt("sleep_target", -1));
        assertTrue(String.valueOf(watch.read("user_info")).contains("sleepAim=450"));

        Screens.click(main, R.id.bt_fragment_band_settings_calorie_target);
        // U-F5: the calorie screen has its own title.
        assertEquals(main.getString(R.string.calorie_target), Screens.text(main, R.id.tv_activity_main_title));
        // Item 5 is expected to save 600; only the preference is checked for the calorie target.
        save(R.id.wh_fragment_calorie_target, 5);
        assertEquals(600, prefs.getInt("calorie_target", -1));
    }

    @Test
    public void personalDataIsSavedAndSentToTheConnectedWatch() {
        StandInWatch watch = Screens.pair(2, "Xee-1", "C0:11:22:33:44:55");
        settings();
        Screens.click(main, R.id.bt_fragment_band_personal_settings);
        WheelView weight = main.findViewById(R.id.wh_personal_settings_fragment_weight_picker);
        // U-F25: the wheels get colours, not resource ids.
        assertEquals(Color.WHITE, ((WheelView.WheelViewStyle) ReflectionHelpers.getField(weight, "mStyle")).textColor);

        ((RadioButton) main.findViewById(R.id.rb_personal_settings_fragment_female)).setChecked(true);
        ((DatePicker) main.findViewById(R.id.iv_personal_settings_fragment_birth_date)).updateDate(1985, 0, 9);
        // The weight wheel needs no save of its own; the one save below stores every field on the
        // screen.
        weight.setSelection(35);
        save(R.id.wh_personal_settings_fragment_height_picker, 115);

        assertEquals("WOMEN", prefs.getString("sex", null));
        assertEquals("1985-1-9", prefs.getString("birth_date", null));
        assertEquals("65.5", prefs.getString("weight", null));
        assertEquals(165, prefs.getInt("height", -1));
        // The preference keeps "65.5", while the watch's user info is expected to hold weight=65.
        assertTrue(String.valueOf(watch.read("user_info")).contains("height=165, weight=65"));
    }

    @Test
    public void autostartHelpListsEveryBrand() {
        settings();
        Screens.click(main, R.id.bt_fragment_band_settings_background_options);
        ExpandableListView list = main.findViewById(R.id.ex_fragment_background_options);
        // Group position 1 is expanded so that its child row is shown.
        list.expandGroup(1);
        // A list only builds its row views during measure and layout, so without these two calls
        // the list holds no rows to read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 4000);

        String texts = Screens.texts(list);
        // Entries 1 to 3 of phoneTypes each have a group header, so each Value appears even with
        // the groups collapsed.
        for (int brand = 1; brand <= 3; brand++) {
            assertTrue(texts.contains(DBHelper.getInstance().phoneTypes.get(brand).Value));
        }
        // Expanded group position 1 shows entry 2's explanation, while entry 1's group stays
        // collapsed and its explanation is absent.
        assertTrue(texts.contains(DBHelper.getInstance().phoneTypes.get(2).Explain));
        assertFalse(texts.contains(DBHelper.getInstance().phoneTypes.get(1).Explain));
    }
}
