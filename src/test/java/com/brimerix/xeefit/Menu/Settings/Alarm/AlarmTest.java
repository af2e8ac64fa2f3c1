package com.brimerix.xeefit.Menu.Settings.Alarm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.TimePicker;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.brimerix.xeefit.MainActivity;
import com.brimerix.xeefit.R;
import com.brimerix.xeefit.Screens;
import com.ido.ble.LocalDataManager;
import com.ido.ble.protocol.model.Alarm;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import standin.StandInWatch;

/** J12 for a Xee-5: alarms added, swiped away and added again reach the watch, each with its own Id (U-F20). */
@RunWith(RobolectricTestRunner.class)
public class AlarmTest {

    private MainActivity main;

    @After
    public void tearDown() {
        Screens.leave();
        // The IDO stand-in keeps the watch's alarms in a static list, which a fresh install would not have.
        ReflectionHelpers.setStaticField(LocalDataManager.class, "alarms", new ArrayList<Alarm>());
    }

    private void add(int hour) {
        Screens.click(main, R.id.fab_fragment_band_alarm_add);
        ((TimePicker) main.findViewById(R.id.tp_fragment_band_settings_alarm_add_time)).setHour(hour);
        Screens.click(main, R.id.bt_fragment_band_settings_alarm_add_save);
        assertTrue(ShadowToast.showedToast(main.getString(R.string.property_setted)));
    }

    private void swipeAway(int position) {
        RecyclerView list = main.findViewById(R.id.lv_fragment_band_settings_alarm);
        ItemTouchHelper.Callback swipe = ReflectionHelpers.getField(list.getItemDecorationAt(0), "mCallback");
        swipe.onSwiped(list.findViewHolderForAdapterPosition(position), ItemTouchHelper.LEFT);
        Screens.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle();
    }

    private static int[] ids(StandInWatch watch) {
        List<Alarm> alarms = (List<Alarm>) watch.read("alarm");
        int[] ids = new int[alarms.size()];
        for (int i = 0; i < ids.length; i++) ids[i] = alarms.get(i).getAlarmId();
        return ids;
    }

    @Test
    public void aNewAlarmAfterADeleteGetsAnUnusedId() throws Exception {
        Screens.phone();
        StandInWatch watch = Screens.pair(1, "XEE-5", "C5:00:00:00:00:05");
        main = Screens.main();
        Screens.click(main, R.id.navigation_settings);
        Screens.click(main, R.id.bt_fragment_alarm);

        add(7);
        add(8);
        assertArrayEquals(new int[]{1, 2}, ids(watch));
        // The list shows the highest Id first: alarm 1 is the second row.
        swipeAway(1);
        assertArrayEquals(new int[]{2}, ids(watch));
        add(9);

        assertArrayEquals(new int[]{2, 3}, ids(watch));

        // A save that fails, tapped again once the watch is back, sends the new alarm once.
        Screens.click(main, R.id.fab_fragment_band_alarm_add);
        watch.disconnect();
        Screens.click(main, R.id.bt_fragment_band_settings_alarm_add_save);
        assertTrue(ShadowToast.showedToast(main.getString(R.string.property_not_setted)));
        watch.connect(ReflectionHelpers.getField(watch, "listener"));
        Screens.click(main, R.id.bt_fragment_band_settings_alarm_add_save);
        assertArrayEquals(new int[]{2, 3, 4}, ids(watch));
    }
}
