package com.brimerix.xeefit.Background.DeviceModule.Xee7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.brimerix.xeefit.Background.BluetoothServiceManager;
import com.brimerix.xeefit.DbModel.SleepDataDaily;
import com.brimerix.xeefit.DbModel.StepDataDaily;
import com.brimerix.xeefit.Helper.DBHelper;
import com.brimerix.xeefit.Helper.ObServerHelper;
import com.brimerix.xeefit.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;
import java.util.ArrayList;
import java.util.List;

import standin.StandInWatch;

/** J19 for type 7: the service rebuilds the saved Xee-7, reconnects, and what the watch holds lands in the DB. */
@RunWith(RobolectricTestRunner.class)
public class Xee7SyncTest {

    private StandInWatch watch;

    @Before
    public void setUp() {
        StandInWatch.reset();
        WorkManagerTestInitHelper.initializeTestWorkManager(ApplicationProvider.getApplicationContext());
        watch = Screens.savedWatchInRange("XEE-7", "C7:00:00:00:00:07", 7);
        Screens.wizardAnswersOfAWoman();
    }

    @After
    public void tearDown() {
        DBHelper.getInstance().mDeviceModel.scheduleStop();
    }

    @Test
    public void serviceStartSyncsTheWatchIntoTheDatabase() {
        StandInWatch.Day today = watch.daysAgo(0);
        today.steps = 5000;
        today.kcal = 210;
        today.distance = 3500;
        today.deepSleepMinutes = 120;
        today.lightSleepMinutes = 300;
        today.sleepEndHour = 7;
        today.sleepEndMinute = 30;
        // Nine hours past today's calendar time; every timed sample below is stamped from this
        // value.
        long morning = today.calendar().getTimeInMillis() + 9 * 3600_000L;
        today.heartRates.add(new StandInWatch.Sample(morning, 60));
        // Two heart samples ten minutes apart: 60 and 80 give the average 70 and the maximum 80
        // asserted below.
        today.heartRates.add(new StandInWatch.Sample(morning + 600_000L, 80));
        // A session of 1800000 ms, which the activity row must report as a total time of 1800.
        today.sports.add(new StandInWatch.Sport(morning, morning + 1800_000L, 1, 2000, 150, 1500));
        today.bloodPressures.add(new StandInWatch.Pressure(morning, 120, 80));
        today.spo2.add(new StandInWatch.Sample(morning, 97));
        watch.daysAgo(1).steps = 8000;
        List<String> heard = new ArrayList<>();
        // The observers record whether step and sleep updates were announced during the sync.
        ObServerHelper.getInstance().registerStepData(action -> heard.add("step"));
        ObServerHelper.getInstance().registerSleepData(action -> heard.add("sleep"));

        Robolectric.buildService(BluetoothServiceManager.class).create();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertTrue(watch.isConnected());
        // J23: every connect sends the time and the user.
        assertNotNull(watch.read("time"));
        // The user payload is checked only for the sex=1 fragment that comes from the stored
        // wizard answers.
        assertTrue(String.valueOf(watch.read("user_info")).contains("sex=1"));
        DBHelper db = DBHelper.getInstance();
        assertEquals(7, db.mDeviceModel.deviceType);
        assertTrue(db.mDeviceModel.isDeviceConnected);
        // The battery level is stored as a string.
        assertEquals("100", db.mDeviceModel.deviceBatteryLevel);
        assertEquals(5000, db.dbStepData.get(today.date).getStepCount());
        assertEquals(8000, db.dbStepData.get(watch.daysAgo(1).date).getStepCount());
        // Last night's sleep is under today's date, where HomeFragment reads it for type 7.
        assertEquals(420, db.dbSleepData.get(today.date).getSleepTime());
        assertEquals(70, db.dbHeartData.get(today.date).getAvg());
        assertEquals(80, db.dbHeartData.get(today.date).getMax());
        assertEquals(1800, db.dbActivityData.get(today.date).getTotalTime());
        // Blood pressure and SpO2 rows are keyed by sample time formatted to the second in the
        // default locale, not by day, so the lookup key is built the same way.
        String measured = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(morning));
        assertEquals(120, db.dbBloodData.get(measured).getSbp());
        assertEquals(97, db.dbO2Data.get(measured).getO2());
        // heard is passed as the failure message, so a failure shows which announcements arrived.
        assertTrue(heard.toString(), heard.contains("step") && heard.contains("sleep"));

        // After a restart the stored rows come back.
        db.dbStepData.clear();
        db.dbSleepData.clear();
        // loadData must rebuild the cleared maps from the stored rows.
        db.loadData();
        assertEquals(5000, db.dbStepData.get(today.date).getStepCount());
        // 420 is 120 deep plus 300 light minutes.
        assertEquals(420, db.dbSleepData.get(today.date).getSleepTime());
        // There are two step rows, one for each day given steps, and one sleep row, since only
        // today was given sleep minutes.
        assertEquals(2, LitePal.findAll(StepDataDaily.class).size());
        assertEquals(1, LitePal.findAll(SleepDataDaily.class).size());
    }
}
