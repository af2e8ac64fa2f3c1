/*
 * Checks that the Home screen shows the day's figures from stored records, and that it refreshes
 * when step observers are notified. The first test saves steps, heart rate, a sleep record for the
 * previous day and a training, then pairs a Xee-4 so its model loads them, and compares each Home
 * text. It then edits the in-memory step record, notifies through ObServerHelper and checks the
 * new values. Finally it leaves Home and returns, checking that the number of registered step
 * listeners stays the same. The second test installs the type 7 model directly and checks that
 * Home shows today's sleep record rather than yesterday's.
 */
package com.brimerix.xeefit.Menu.Home;

import static org.junit.Assert.assertEquals;

import com.brimerix.xeefit.Background.DeviceModule.DeviceFactory;
import com.brimerix.xeefit.DbModel.ActivityData;
import com.brimerix.xeefit.DbModel.HeartDataDaily;
import com.brimerix.xeefit.DbModel.SleepDataDaily;
import com.brimerix.xeefit.DbModel.StepDataDaily;
import com.brimerix.xeefit.Helper.DBHelper;
import com.brimerix.xeefit.Helper.ObServerHelper;
import com.brimerix.xeefit.MainActivity;
import com.brimerix.xeefit.R;
import com.brimerix.xeefit.Screens;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** J8: Home shows today's steps, kcal against calorie_target, trainings, last night's sleep and heart rate from the DB. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @After
    public void tearDown() {
        Screens.leave();
    }

    @Test
    public void showsTodayFromTheStoredRecordsAndRefreshes() throws Exception {
        Screens.phone();
        StepDataDaily steps = new StepDataDaily();
        steps.setDate(Screens.day(0));
        steps.setStepCount(6400);
        steps.setBurnedCalorie("210");
        steps.setDistance("4500");
        steps.save();
        HeartDataDaily heart = new HeartDataDaily();
        heart.setDate(Screens.day(0));
        heart.setAvg(72);
        heart.save();
        SleepDataDaily sleep = new SleepDataDaily();
        sleep.setDate(Screens.day(1));
        // 425 minutes is shown below as 07 hours 05 minutes.
        sleep.setSleepTime(425);
        sleep.save();
        ActivityData training = new ActivityData();
        training.setBeginTime(Screens.day(0));
        training.setTotalTime(1800);
        training.setTotalCal(150);
        training.save();
        // The paired Xee-4's model loads the stored records as at every start.
        Screens.pair(5, "XEE-4", "C4:00:00:00:00:04");

        MainActivity main = Screens.main();

        assertEquals("6400", Screens.text(main, R.id.tv_home_fragment_step_value));
        assertEquals("210 Kcal", Screens.text(main, R.id.tv_fragment_home_burned_calorie));
        // The progress bar is read by reflection: 210 kcal of the 500 kcal target gives 42.
        assertEquals(42, (int) ReflectionHelpers.getField(main.findViewById(R.id.tv_home_fragment_progress_bar), "mProgress"));
        assertEquals("500 Kcal " + main.getString(R.string.home_target), Screens.text(main, R.id.tv_home_fragment_target_value));
        assertEquals("1" + main.getString(R.string.home_training_count), Screens.text(main, R.id.tv_home_fragment_trainings_count));
        // 1800 seconds of training shown as 00:30:00.
        assertEquals("00:30:00", Screens.text(main, R.id.tv_home_fragment_trainings_value));
        assertEquals("07" + main.getString(R.string.home_hr) + "05" + main.getString(R.string.home_mn), Screens.text(main, R.id.tv_home_fragment_sleep_value));
        assertEquals("72 bpm", Screens.text(main, R.id.tv_home_fragment_heart_value));

        // A sync brings new steps and tells the screens.
        DBHelper.getInstance().dbStepData.get(Screens.day(0)).setStepCount(7000);
        DBHelper.getInstance().dbStepData.get(Screens.day(0)).setBurnedCalorie("260");
        ObServerHelper.getInstance().notifyStepDataObservers("");
        Screens.idle();
        assertEquals("7000", Screens.text(main, R.id.tv_home_fragment_step_value));
        assertEquals("260 Kcal", Screens.text(main, R.id.tv_fragment_home_burned_calorie));

        // Leaving Home and coming back leaves one set of its callbacks registered, not two.
        int listeners = ((List<?>) ReflectionHelpers.getField(ObServerHelper.getInstance(), "mStepListener")).size();
        Screens.click(main, R.id.navigation_analysis);
        Screens.click(main, R.id.navigation_home);
        assertEquals(listeners, ((List<?>) ReflectionHelpers.getField(ObServerHelper.getInstance(), "mStepListener")).size());
    }

    @Test
    public void aXee7ShowsTonightsSleep() throws Exception {
        Screens.phone();
        for (int daysAgo = 0; daysAgo <= 1; daysAgo++) {
            SleepDataDaily sleep = new SleepDataDaily();
            sleep.setDate(Screens.day(daysAgo));
            // Today holds 380 minutes and yesterday 425; the expected 06:20 shows that the Xee-7
            // model takes today's record.
            sleep.setSleepTime(daysAgo == 0 ? 380 : 425);
            sleep.save();
        }
        // No pairing in this test: the type 7 model is set and initialised directly before
        // MainActivity is built.
        DBHelper.getInstance().mDeviceModel = DeviceFactory.getDevice(7);
        DBHelper.getInstance().mDeviceModel.deviceInit();

        MainActivity main = Screens.main();

        assertEquals("06" + main.getString(R.string.home_hr) + "20" + main.getString(R.string.home_mn), Screens.text(main, R.id.tv_home_fragment_sleep_value));
    }
}
