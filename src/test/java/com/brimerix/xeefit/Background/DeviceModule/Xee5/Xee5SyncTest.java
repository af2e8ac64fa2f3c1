/*
 * Checks that a type-1 model fills DBHelper's maps and the LitePal DB from a StandInWatch.
 * Connecting starts a health sync that brings steps, sleep and heart rate. A schedule tick, run
 * with the app marked as in the foreground, brings activities. Both paths must notify the step,
 * sleep and sport observers, and after the step map is emptied, loadData must restore its rows
 * from the DB. The second test checks that a refused connection leaves the model disconnected and
 * stores no steps.
 */
package com.brimerix.xeefit.Background.DeviceModule.Xee5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brimerix.xeefit.Background.DeviceModule.DeviceFactory;
import com.brimerix.xeefit.Background.DeviceModule.Models.DeviceModel;
import com.brimerix.xeefit.DbModel.StepDataDaily;
import com.brimerix.xeefit.Helper.DBHelper;
import com.brimerix.xeefit.Helper.ObServerHelper;
import com.brimerix.xeefit.MainApplication;
import com.brimerix.xeefit.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import standin.StandInWatch;

/** J19 for type 1: the health sync on connect and the scheduled activity sync fill the DB and the maps. */
@RunWith(RobolectricTestRunner.class)
public class Xee5SyncTest {

    private StandInWatch watch;
    private DeviceModel model;

    @Before
    public void setUp() {
        Screens.phoneWithBluetoothOn();
        Screens.wizardAnswersOfAWoman();
        DBHelper db = DBHelper.getInstance();
        // Empties the four maps the tests check, so rows from an earlier test cannot pass the
        // checks here.
        db.dbStepData.clear();
        db.dbSleepData.clear();
        db.dbHeartData.clear();
        db.dbActivityData.clear();
        watch = StandInWatch.advertise("XEE-5", "C5:00:00:00:00:05", -50);
    }

    @After
    public void tearDown() {
        // Stops the schedule of the model DBHelper holds, so it does not keep running after the
        // test.
        DBHelper.getInstance().mDeviceModel.scheduleStop();
    }

    @Test
    public void healthAndActivitySyncsFillTheDatabase() throws Exception {
        StandInWatch.Day today = watch.daysAgo(0);
        today.steps = 5000;
        today.kcal = 210;
        today.distance = 3600;
        today.deepSleepMinutes = 120;
        today.lightSleepMinutes = 330;
        today.sleepEndHour = 7;
        today.sleepEndMinute = 30;
        long nine = today.calendar().getTimeInMillis() + 9 * 3600_000L;
        today.heartRates.add(new StandInWatch.Sample(nine, 60));
        // A zero-bpm sample between the two; the expected minimum of 60 and average of 70 show
        // that it is left out.
        today.heartRates.add(new StandInWatch.Sample(nine + 60_000L, 0));
        today.heartRates.add(new StandInWatch.Sample(nine + 120_000L, 80));
        today.sports.add(new StandInWatch.Sport(nine, nine + 1800_000L, 2, 2000, 150, 1500));
        watch.daysAgo(1).steps = 8000;
        List<String> heard = new ArrayList<>();
        // Each observer records its kind, so the check further down can prove all three kinds were
        // notified.
        ObServerHelper.getInstance().registerStepData(action -> heard.add("step"));
        ObServerHelper.getInstance().registerSleepData(action -> heard.add("sleep"));
        ObServerHelper.getInstance().registerSportData(action -> heard.add("sport"));

        // Connected as the pairing screen does it: the health sync starts when the watch is ready.
        model = Screens.connectModel(1, watch);

        DBHelper db = DBHelper.getInstance();
        // No schedule has run yet, so these rows come from the health sync started by connecting.
        assertEquals(5000, db.dbStepData.get(today.date).getStepCount());
        assertEquals(8000, db.dbStepData.get(watch.daysAgo(1).date).getStepCount());
        // 450 is 120 deep plus 330 light minutes, filed under today's date for this type.
        assertEquals(450, db.dbSleepData.get(today.date).getSleepTime());
        assertEquals(2, db.dbSleepData.get(today.date).getDeepHour());
        assertEquals(70, db.dbHeartData.get(today.date).getAvg());
        assertEquals(80, db.dbHeartData.get(today.date).getMax());
        assertEquals(60, db.dbHeartData.get(today.date).getMin());

        // In the foreground, with the schedule's activity counter as if 50 s had passed.
        MainApplication.getInstance().mStatusActivity = true;
        Screens.setScheduleCounter(model, "counterSyncActivity", 55);
        model.scheduleInit();
        // Activity rows are keyed by the sport's start time, formatted to the second in the
        // default locale.
        String begin = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(nine));
        Screens.await(100, () -> db.dbActivityData.containsKey(begin));

        assertEquals(1800, db.dbActivityData.get(begin).getTotalTime());
        assertEquals(2000, db.dbActivityData.get(begin).getTotalStep());
        assertEquals(2, db.dbActivityData.get(begin).getType());
        assertEquals(1, db.dbActivityData.size());
        // The list is the failure message, so a failing run shows which notices did arrive.
        assertTrue(heard.toString(), heard.contains("step") && heard.contains("sleep") && heard.contains("sport"));

        // After a restart the new days' step rows come back from the DB.
        db.dbStepData.clear();
        db.loadData();
        assertEquals(5000, db.dbStepData.get(today.date).getStepCount());
        assertEquals(8000, db.dbStepData.get(watch.daysAgo(1).date).getStepCount());
        // Exactly two StepDataDaily rows are stored, one for each day that has steps.
        assertEquals(2, LitePal.findAll(StepDataDaily.class).size());
    }

    @Test
    public void syncWithoutAWatchFailsAndStoresNothing() {
        model = DeviceFactory.getDevice(1);
        DBHelper.getInstance().mDeviceModel = model;
        model.deviceInit();
        // The watch refuses the connection, so no health sync can start.
        watch.refusesConnection = true;
        model.deviceConnect(watch.mac, watch.name);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(false, model.isDeviceConnected);
        // The step map was emptied in setUp, so any row here could only have come from this failed
        // connect.
        assertTrue(DBHelper.getInstance().dbStepData.isEmpty());
    }
}
