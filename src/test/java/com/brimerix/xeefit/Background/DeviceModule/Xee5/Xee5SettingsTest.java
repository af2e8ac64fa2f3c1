/*
 * Drives the app's Alarm and No-motion screens in a running MainActivity and checks the values
 * they write to a StandInWatch through a type-1 model. setUp connects the model, installs it in
 * DBHelper and waits for it to settle. Only after that does it build the activity, so the screens
 * start with a connected device. open() asks the activity for a screen by name and returns the
 * fragment the navigation host is showing, and saveAlarm fills and saves the add screen. The tests
 * check the watch's stored alarm and long-sit values, the toasts, and the model's copies,
 * including the refusal when the watch is gone.
 */
package com.brimerix.xeefit.Background.DeviceModule.Xee5;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.Switch;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.brimerix.xeefit.Background.BluetoothServiceManager;
import com.brimerix.xeefit.Background.DeviceModule.DeviceFactory;
import com.brimerix.xeefit.Background.DeviceModule.Models.DeviceModel;
import com.brimerix.xeefit.Helper.DBHelper;
import com.brimerix.xeefit.MainActivity;
import com.brimerix.xeefit.R;
import com.brimerix.xeefit.Screens;
import com.brimerix.xeefit.UIClasses.BubbleSeekBar;
import com.dpro.widgets.WeekdaysPicker;
import com.ido.ble.protocol.model.Alarm;
import com.ido.ble.protocol.model.LongSit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import standin.StandInWatch;

/** J12 and J13 for type 1: the Alarm and No-motion screens set the watch through setAlarm and setLongSit. */
@RunWith(RobolectricTestRunner.class)
public class Xee5SettingsTest {

    private StandInWatch watch;
    private MainActivity activity;

    @Before
    public void setUp() {
        // Clears the StandInWatch state left by earlier tests before a new watch is advertised.
        StandInWatch.reset();
        // Installs WorkManager's test instance, since Robolectric does not set one up for the app
        // on its own.
        WorkManagerTestInitHelper.initializeTestWorkManager(ApplicationProvider.getApplicationContext());
        Screens.wizardAnswersOfAWoman();
        watch = StandInWatch.advertise("XEE-5", "C5:00:00:00:00:05", -50);
        Robolectric.buildService(BluetoothServiceManager.class).create();
        DeviceModel model = DeviceFactory.getDevice(1);
        DBHelper.getInstance().mDeviceModel = model;
        model.deviceInit();
        model.deviceConnect(watch.mac, watch.name);
        Screens.settle();
        // Built after the connect has settled, so its screens find a connected model in DBHelper.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.settle();
    }

    @After
    public void tearDown() {
        DBHelper.getInstance().mDeviceModel.scheduleStop();
    }

    /**
     * Opens a screen by name with its parameter, then returns the navigation host's primary
     * fragment, which is the screen now shown.
     */
    private Fragment open(String fragment, String param) {
        activity.callFragment(fragment, param);
        Screens.settle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)
                .getChildFragmentManager().getPrimaryNavigationFragment();
    }

    @SuppressWarnings("unchecked")
    private List<Alarm> alarmsOnWatch() {
        // The alarms the watch last received, or null if it got none.
        return (List<Alarm>) watch.read("alarm");
    }

    /**
     * Sets the time to hour:15 and the given picker days, then presses save; with "0" a new alarm
     * is added, while "1" overwrites the existing one, as the count staying at 1 shows.
     */
    private void saveAlarm(String param, int hour, Integer... days) {
        Fragment add = open("AlarmAddSettingsFragment", param);
        TimePicker time = add.requireView().findViewById(R.id.tp_fragment_band_settings_alarm_add_time);
        time.setHour(hour);
        time.setMinute(15);
        ((WeekdaysPicker) add.requireView().findViewById(R.id.wd_fragment_band_settings_alarm_add_days)).setSelectedDays(Arrays.asList(days));
        add.requireView().findViewById(R.id.bt_fragment_band_settings_alarm_add_save).performClick();
        Screens.settle();
    }

    @Test
    public void alarmsAreAddedEditedAndSwipedAwayOnTheWatch() throws Exception {
        saveAlarm("0", 6, 2, 1);

        assertEquals(activity.getString(R.string.property_setted), ShadowToast.getTextOfLatestToast());
        assertEquals(1, alarmsOnWatch().size());
        Alarm alarm = alarmsOnWatch().get(0);
        // The first alarm gets id 1.
        assertEquals(1, alarm.getAlarmId());
        assertEquals(6, alarm.getAlarmHour());
        assertEquals(15, alarm.getAlarmMinute());
        assertTrue(alarm.getOn_off());
        // Picker days 2 and 1 end up as the first and last of the seven weekly flags.
        assertArrayEquals(new boolean[]{true, false, false, false, false, false, true}, alarm.getWeekRepeat());

        saveAlarm("1", 7, 3);
        assertEquals(1, alarmsOnWatch().size());
        assertEquals(7, alarmsOnWatch().get(0).getAlarmHour());

        // The list a new model starts with is what the watch was set to.
        DeviceModel next = DeviceFactory.getDevice(1);
        next.deviceInit();
        // Hour 7 shows that init read back the edited alarm, not the first one saved.
        assertEquals(1, next.deviceAlarmList.size());
        assertEquals(7, next.deviceAlarmList.get(0).Hour);
        // Installed before connecting so the list screen opened below works with this model.
        DBHelper.getInstance().mDeviceModel = next;
        next.deviceConnect(watch.mac, watch.name);
        Screens.settle();

        // Swipe the row away and confirm.
        Fragment list = open("AlarmSettingsFragment", null);
        RecyclerView rows = list.requireView().findViewById(R.id.lv_fragment_band_settings_alarm);
        // Measures and lays out the list by hand so a view holder exists for row 0.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 1000);
        // The swipe helper is the list's first item decoration; its private mCallback field is
        // read by reflection so onSwiped can be called directly instead of faking a drag.
        java.lang.reflect.Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
        callback.setAccessible(true);
        ItemTouchHelper.Callback swipe = (ItemTouchHelper.Callback) callback.get(rows.getItemDecorationAt(0));
        swipe.onSwiped(rows.findViewHolderForAdapterPosition(0), ItemTouchHelper.LEFT);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.settle();

        // Nothing is left on the watch after the removal.
        assertTrue(alarmsOnWatch().isEmpty());
        assertEquals(activity.getString(R.string.property_setted), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noMotionReminderReachesTheWatch() {
        Fragment noMotion = open("NoMotionFragment", null);
        ((Switch) noMotion.requireView().findViewById(R.id.sw_fragment_band_settings_system_no_motion)).setChecked(true);
        TimePicker start = noMotion.requireView().findViewById(R.id.tp_fragment_band_settings_system_no_motion_start_time);
        start.setHour(9);
        start.setMinute(0);
        TimePicker stop = noMotion.requireView().findViewById(R.id.tp_fragment_band_settings_system_no_motion_stop_time);
        stop.setHour(18);
        stop.setMinute(30);
        ((BubbleSeekBar) noMotion.requireView().findViewById(R.id.sb_fragment_band_settings_system_no_motion)).setProgress(45);
        ((WeekdaysPicker) noMotion.requireView().findViewById(R.id.wd_fragment_band_settings_system_no_motion_days)).setSelectedDays(Arrays.asList(2, 3));

        noMotion.requireView().findViewById(R.id.bt_fragment_band_settings_alarm_add_save).performClick();
        Screens.settle();

        LongSit longSit = (LongSit) watch.read("long_sit");
        assertTrue(longSit.isOnOff());
        assertEquals(9, longSit.getStartHour());
        assertEquals(18, longSit.getEndHour());
        assertEquals(30, longSit.getEndMinute());
        assertEquals(45, longSit.getInterval());
        assertArrayEquals(new boolean[]{true, true, false, false, false, false, false}, longSit.getWeeks());
        assertEquals(activity.getString(R.string.property_setted), ShadowToast.getTextOfLatestToast());
        // The model's own copy of the setting changed as well, not just the watch.
        assertEquals(45, DBHelper.getInstance().mDeviceModel.deviceLongSit.Interval);
    }

    @Test
    public void noMotionWithoutTheWatchIsRefused() {
        watch.loseConnection();
        // Lets the model handle the drop before the screen is opened.
        Screens.settle();
        Fragment noMotion = open("NoMotionFragment", null);

        noMotion.requireView().findViewById(R.id.bt_fragment_band_settings_alarm_add_save).performClick();
        Screens.settle();

        assertEquals(activity.getString(R.string.no_connection), ShadowToast.getTextOfLatestToast());
        // No long-sit value reached the watch.
        assertEquals(null, watch.read("long_sit"));
    }
}
