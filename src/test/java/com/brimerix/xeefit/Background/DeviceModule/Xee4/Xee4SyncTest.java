/*
 * Checks under Robolectric that a type-5 model from DeviceFactory copies a StandInWatch's records
 * into DBHelper's maps and its DB. Each test starts with Bluetooth on and an advertised watch.
 * Through connect(), each installs the model as DBHelper's current device before it is initialised
 * and connected, so tearDown can stop that model's schedule. The first test fills three days on
 * the watch and lets one schedule tick sync them. The second raises pushed readings, then empties
 * the maps and checks that a fresh model's init refills them.
 */
package com.brimerix.xeefit.Background.DeviceModule.Xee4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brimerix.xeefit.Background.DeviceModule.DeviceFactory;
import com.brimerix.xeefit.Background.DeviceModule.Models.DeviceModel;
import com.brimerix.xeefit.Helper.DBHelper;
import com.brimerix.xeefit.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import standin.StandInWatch;

/** J19 for type 5: the Xee-4 schedule brings the watch's records into the DB and DBHelper's maps. */
@RunWith(RobolectricTestRunner.class)
public class Xee4SyncTest {

    /**
     * The watch each test fills before connecting; connect() passes its mac to the model.
     */
    private StandInWatch watch;
    private DeviceModel model;

    @Before
    public void setUp() {
        Screens.phoneWithBluetoothOn();
        Screens.clearRecords();
        watch = StandInWatch.advertise("XEE-4", "C4:00:00:00:00:04", -50);
    }

    @After
    public void tearDown() {
        // Stops the schedule of the model DBHelper holds, which connect() set, so timer work
        // started by a test does not carry into the next one.
        DBHelper.getInstance().mDeviceModel.scheduleStop();
    }

    /** Builds and connects the model as the pairing screen does. */
    private void connect() {
        model = DeviceFactory.getDevice(5);
        // The model goes into DBHelper before init and connect, in the same order the pairing
        // screen uses; the idle below runs whatever connecting posted to the main looper.
        DBHelper.getInstance().mDeviceModel = model;
        model.deviceInit();
        model.deviceConnect(watch.mac, model.deviceName);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void scheduleSyncsStepsSleepHeartRateAndSport() throws Exception {
        StandInWatch.Day today = watch.daysAgo(0);
        today.steps = 5000;
        today.kcal = 210;
        today.distance = 3600;
        today.deepSleepMinutes = 120;
        today.lightSleepMinutes = 300;
        today.sleepEndHour = 7;
        today.sleepEndMinute = 30;
        // Today's midnight plus nine hours, so the heart samples fall at 9:00 and 9:10 (600 000 ms
        // later) and the sport runs 30 minutes (1 800 000 ms).
        long morning = today.calendar().getTimeInMillis() + 9 * 3600_000L;
        today.heartRates.add(new StandInWatch.Sample(morning, 60));
        today.heartRates.add(new StandInWatch.Sample(morning + 600_000L, 80));
        today.sports.add(new StandInWatch.Sport(morning, morning + 1800_000L, 1, 2000, 150, 1500));
        // Yesterday gets steps and sleep, two days back only steps, giving three step days but
        // only two nights of sleep.
        watch.daysAgo(1).steps = 8000;
        watch.daysAgo(1).deepSleepMinutes = 100;
        watch.daysAgo(1).lightSleepMinutes = 280;
        watch.daysAgo(2).steps = 6000;
        connect();

        // The counters stand as if 55 s of the 5-second schedule had passed: its first tick syncs all.
        Screens.setScheduleCounter(model, "counterSyncStep", 5);
        Screens.setScheduleCounter(model, "counterSyncHeart", 15);
        Screens.setScheduleCounter(model, "counterSyncSleep", 55);
        Screens.setScheduleCounter(model, "counterSyncSport", 55);
        model.scheduleInit();
        DBHelper db = DBHelper.getInstance();
        // Waits until the tick has filled one activity row, two sleep rows and three step rows,
        // the counts the data above should give.
        Screens.await(100, () -> db.dbActivityData.size() == 1 && db.dbSleepData.size() == 2 && db.dbStepData.size() == 3);

        assertEquals(5000, db.dbStepData.get(today.date).getStepCount());
        // Burned calories come back as the string "210", not as a number.
        assertEquals("210", db.dbStepData.get(today.date).getBurnedCalorie());
        assertEquals(8000, db.dbStepData.get(Screens.day(1)).getStepCount());
        assertEquals(6000, db.dbStepData.get(Screens.day(2)).getStepCount());
        // Last night's sleep is kept under yesterday, the night before under two days back.
        assertEquals(420, db.dbSleepData.get(Screens.day(1)).getSleepTime());
        // The 420 above is 120 deep plus 300 light minutes; the deep part reads back in whole
        // hours, 120 / 60 = 2.
        assertEquals(2, db.dbSleepData.get(Screens.day(1)).getDeepHour());
        // The wake time keeps today's date, the day the night ended, with the time written as
        // 7:30, even though the row is filed under yesterday.
        assertEquals(today.date + " 7:30", db.dbSleepData.get(Screens.day(1)).getWakeTime());
        // 380 is 100 deep plus 280 light minutes from yesterday's night, filed one further day
        // back.
        assertEquals(380, db.dbSleepData.get(Screens.day(2)).getSleepTime());
        // Two days back had no sleep on the watch, so nothing is filed under three days back.
        assertNull(db.dbSleepData.get(Screens.day(3)));
        // The average of 60 and 80 is 70, and the day count is the two samples.
        assertEquals(70, db.dbHeartData.get(today.date).getAvg());
        assertEquals(80, db.dbHeartData.get(today.date).getMax());
        assertEquals(60, db.dbHeartData.get(today.date).getMin());
        assertEquals(2, db.dbHeartData.get(today.date).getDayCount());
        // The 30-minute sport is stored as 1800 seconds.
        assertEquals(1800, db.dbActivityData.get(today.date).getTotalTime());
        assertEquals(2000, db.dbActivityData.get(today.date).getTotalStep());
    }

    @Test
    public void pushedBloodPressureAndSpo2AreSavedAndReloadedAfterRestart() {
        connect();

        // The watch raises these readings without a sync request; two seconds of main-looper time
        // let the model handle and store them.
        watch.raise(StandInWatch.BLOOD_PRESSURE, 125, 82);
        watch.raise(StandInWatch.SPO2, 97);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        DBHelper db = DBHelper.getInstance();
        assertEquals(1, db.dbBloodData.size());
        assertEquals(125, db.dbBloodData.values().iterator().next().getSbp());
        assertEquals(82, db.dbBloodData.values().iterator().next().getDbp());
        assertEquals(97, db.dbO2Data.values().iterator().next().getO2());

        // A restart: the maps start empty and a new model's init loads the DB.
        model.scheduleStop();
        // Only the two maps filled by pushed readings are emptied, so the checks below can only
        // pass if init reloads them from the DB.
        db.dbBloodData.clear();
        db.dbO2Data.clear();
        // A new type-5 model's deviceInit alone, with no connect, must reload the stored readings.
        DeviceFactory.getDevice(5).deviceInit();
        assertEquals(125, db.dbBloodData.values().iterator().next().getSbp());
        assertEquals(97, db.dbO2Data.values().iterator().next().getO2());
        // The blood-pressure key starts with today's date and a space, so more text follows the
        // date in the key.
        assertTrue(db.dbBloodData.keySet().iterator().next().startsWith(Screens.day(0) + " "));
    }
}
