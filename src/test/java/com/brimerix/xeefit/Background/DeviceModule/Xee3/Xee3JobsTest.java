package com.brimerix.xeefit.Background.DeviceModule.Xee3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;

import com.brimerix.xeefit.Background.BluetoothServiceManager;
import com.brimerix.xeefit.Background.DeviceModule.Events.CommonEventModel;
import com.brimerix.xeefit.Background.DeviceModule.Models.CommonAlarmModel;
import com.brimerix.xeefit.Background.DeviceModule.Models.CommonLongSitModel;
import com.brimerix.xeefit.Background.DeviceModule.Models.DeviceModel;
import com.brimerix.xeefit.DbModel.HeartDataDaily;
import com.brimerix.xeefit.DbModel.SleepDataDaily;
import com.brimerix.xeefit.DbModel.StepDataDaily;
import com.brimerix.xeefit.Helper.DBHelper;
import com.brimerix.xeefit.MainApplication;
import com.brimerix.xeefit.Screens;
import com.kwabenaberko.openweathermaplib.model.common.Main;
import com.kwabenaberko.openweathermaplib.model.common.Weather;
import com.kwabenaberko.openweathermaplib.model.currentweather.CurrentWeather;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import standin.StandInWatch;

/**
 * The Xee-3 jobs after the service has rebuilt the saved type-4 model and reconnected the watch:
 * sync (J19), time and user info (J23), alarms (J12), no-motion (J13), messages and calls (J20),
 * watch keys (J21) and weather (J5).
 */
@RunWith(RobolectricTestRunner.class)
public class Xee3JobsTest {

    private StandInWatch watch;
    private DeviceModel model;
    /**
     * Result events posted by the model are kept in arrival order, so events.get(0) is the first
     * job's answer.
     */
    private final List<CommonEventModel> events = new ArrayList<>();

    @Subscribe
    public void onEvent(CommonEventModel event) {
        events.add(event);
    }

    @Before
    public void setUp() {
        Screens.phoneWithBluetoothOn();
        DBHelper.getInstance().dbStepData.clear();
        DBHelper.getInstance().dbSleepData.clear();
        DBHelper.getInstance().dbHeartData.clear();
        watch = StandInWatch.advertise("XEE-3", "C3:00:00:00:00:03", -55);
        // Type 4 makes the service rebuild an Xee3DeviceModel. The profile here is what the
        // connect test expects on the watch: birth date 1990-1-15 for the age, weight "70.5" cut
        // to 70, and "WOMEN" sent as sex 1.
        MainApplication.getInstance().getSharedPreferences("x1Data", 0).edit().putString("device_mac", watch.mac)
                .putString("device_name", "Xee-3").putInt("device_type", 4).putBoolean("device_status", true)
                .putString("weight", "70.5").putInt("height", 175).putString("sex", "WOMEN").putString("birth_date", "1990-1-15").apply();
        EventBus.getDefault().register(this);
    }

    /** As at app start: the service rebuilds the saved model, reconnects it and starts its scheduler. */
    private void startService() {
        // Only create() is run; the model rebuild and reconnect are expected to start from it.
        Robolectric.buildService(BluetoothServiceManager.class).create();
        // Settling lets the reconnect, time and user-info writes and the first sync finish before
        // the model is read.
        Screens.settle();
        model = DBHelper.getInstance().mDeviceModel;
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        DBHelper.getInstance().mDeviceModel.scheduleStop();
    }

    private static long at(StandInWatch.Day day, int hour, int minute) {
        Calendar c = day.calendar();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        return c.getTimeInMillis();
    }

    @Test
    public void syncStoresStepsKcalSleepAndHeartRate() {
        StandInWatch.Day today = watch.daysAgo(0);
        today.steps = 4321;
        today.kcal = 210;
        today.deepSleepMinutes = 150;
        today.lightSleepMinutes = 300;
        // The three samples 60, 70 and 90 sum to 220, and integer division by 3 gives the average
        // of 73 asserted below.
        today.heartRates.add(new StandInWatch.Sample(at(today, 0, 10), 60));
        today.heartRates.add(new StandInWatch.Sample(at(today, 0, 40), 70));
        today.heartRates.add(new StandInWatch.Sample(at(today, 0, 50), 90));
        StandInWatch.Day yesterday = watch.daysAgo(1);
        yesterday.steps = 8000;
        yesterday.kcal = 400;
        yesterday.heartRates.add(new StandInWatch.Sample(at(yesterday, 9, 0), 80));

        startService();

        assertTrue(model instanceof Xee3DeviceModel);
        StepDataDaily step = DBHelper.getInstance().dbStepData.get(Screens.day(0));
        assertEquals(4321, step.getStepCount());
        assertEquals("210", step.getBurnedCalorie());
        assertEquals(8000, DBHelper.getInstance().dbStepData.get(Screens.day(1)).getStepCount());
        // Last night's sleep is shown under yesterday's date.
        SleepDataDaily sleep = DBHelper.getInstance().dbSleepData.get(Screens.day(1));
        assertEquals(450, sleep.getSleepTime());
        assertEquals(7, sleep.getSleepHour());
        assertEquals(30, sleep.getSleepMinute());
        assertEquals(2, sleep.getDeepHour());
        assertEquals(5, sleep.getLightHour());
        HeartDataDaily heart = DBHelper.getInstance().dbHeartData.get(Screens.day(0));
        assertEquals(73, heart.getAvg());
        assertEquals(80, DBHelper.getInstance().dbHeartData.get(Screens.day(1)).getAvg());
        // Two step rows and two heart rows come from today and yesterday. Sleep has one row
        // because only today's watch day carries sleep.
        assertEquals(2, LitePal.findAll(StepDataDaily.class).size());
        assertEquals(1, LitePal.findAll(SleepDataDaily.class).size());
        assertEquals(2, LitePal.findAll(HeartDataDaily.class).size());
    }

    @Test
    public void connectSendsTimeAndUserInfo() {
        // The lower bound is cut to whole seconds because the time written to the watch carries no
        // milliseconds.
        long before = System.currentTimeMillis() / 1000 * 1000;

        startService();

        long time = (Long) watch.read("time");
        assertTrue(time >= before && time <= System.currentTimeMillis());
        @SuppressWarnings("unchecked")
        Map<String, Integer> user = (Map<String, Integer>) watch.read("user_info");
        Calendar now = Calendar.getInstance();
        // The age is years since 1990, one less while today is still before 15 January.
        assertEquals(now.get(Calendar.YEAR) - 1990 - (now.get(Calendar.MONTH) == 0 && now.get(Calendar.DAY_OF_MONTH) < 15 ? 1 : 0), (int) user.get("age"));
        assertEquals(175, (int) user.get("height"));
        assertEquals(70, (int) user.get("weight"));
        assertEquals(1, (int) user.get("sex"));
        // The watch answers the time with its battery level.
        assertEquals(String.valueOf(watch.battery), model.deviceBatteryLevel);
    }

    @Test
    public void alarmsReachTheWatchWithTheirResult() {
        startService();
        CommonAlarmModel alarm = new CommonAlarmModel();
        alarm.Id = 1;
        alarm.Hour = 7;
        alarm.Minute = 45;
        // Days 0, 2 and 6 are on, so the repeat mask written to the watch is bits 0, 2 and 6:
        // 0b1000101.
        alarm.Repeat = new boolean[]{true, false, true, false, false, false, true};
        List<CommonAlarmModel> alarms = new ArrayList<>(Collections.singletonList(alarm));

        model.deviceSaveAlarm(alarms);
        Screens.settle();

        @SuppressWarnings("unchecked")
        Map<String, Integer> onWatch = ((Map<Integer, Map<String, Integer>>) watch.read("alarm_clock")).get(0);
        assertEquals(7, (int) onWatch.get("hour"));
        assertEquals(45, (int) onWatch.get("minute"));
        assertEquals(0b1000101, (int) onWatch.get("repeat"));
        // The save answers with an event of type 16 whose status is true once the watch accepted
        // the alarm.
        assertEquals(16, events.get(0).eventType);
        assertTrue(events.get(0).status);
        // A new model reads the alarms back from x1DataS20.
        Xee3DeviceModel next = new Xee3DeviceModel();
        next.deviceInit();
        // The scheduler is stopped at once because this extra model is only used to read the saved
        // alarms.
        next.scheduleStop();
        assertEquals(45, next.deviceAlarmList.get(0).Minute);
        assertTrue(next.deviceAlarmList.get(0).Repeat[6]);
    }

    @Test
    public void noMotionReachesTheWatchWithItsResult() {
        startService();
        CommonLongSitModel longSit = model.deviceLongSit;
        // The model's own long-sit object is edited and saved back.
        longSit.OnOff = true;
        longSit.Interval = 45;
        longSit.StartHour = 9;
        longSit.EndHour = 18;
        longSit.EndMinute = 30;

        model.deviceSaveLongSit(longSit);
        Screens.settle();

        @SuppressWarnings("unchecked")
        Map<String, Integer> onWatch = (Map<String, Integer>) watch.read("sedentary_reminder");
        // OnOff true is written as control 1. The answer event for this save has type 15.
        assertEquals(1, (int) onWatch.get("control"));
        assertEquals(45, (int) onWatch.get("interval"));
        assertEquals(9, (int) onWatch.get("start_hour"));
        assertEquals(30, (int) onWatch.get("end_minute"));
        assertEquals(15, events.get(0).eventType);
        assertTrue(events.get(0).status);
    }

    @Test
    public void messagesAndCallsReachTheWatchWhileTheirSwitchIsOn() {
        startService();
        String longText = "A message longer than one twenty-byte packet of the codec";

        model.sendSocialNotification(2, "Ayşe", longText);
        model.sendSMSNotification("Mehmet", "hello");
        model.sendInComingCallNotification("Mehmet");
        // Switch 6 is turned off after three sends, so only the fourth message, sent while it is
        // off, must not reach the watch.
        model.setNotification(6, false);
        model.sendSocialNotification(2, "Ayşe", "not sent");
        Screens.settle();

        assertEquals(3, watch.messages().size());
        assertEquals("whatsapp", watch.messages().get(0)[0]);
        // The long text is split into packets by the codec and must come back whole.
        assertEquals(longText, watch.messages().get(0)[1]);
        assertEquals("sms", watch.messages().get(1)[0]);
        assertEquals("hello", watch.messages().get(1)[1]);
        assertEquals("call", watch.messages().get(2)[0]);
        assertEquals("Mehmet", watch.messages().get(2)[1]);
        assertFalse(model.deviceNotificationStatus.get(6));
    }

    @Test
    public void musicKeysAndFindPhoneFromTheWatch() {
        startService();
        AudioManager audio = (AudioManager) MainApplication.getInstance().getSystemService(Context.AUDIO_SERVICE);
        // The phone has an alarm sound to ring with.
        Uri sound = Uri.parse("content://media/internal/audio/media/1");
        // FIND_PHONE rings the alarm sound, so the test sets one.
        RingtoneManager.setActualDefaultRingtoneUri(MainApplication.getInstance(), RingtoneManager.TYPE_ALARM, sound);
        for (Uri uri : new Uri[]{sound, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)}) {
            // Both the set URI and the default alarm URI get media info, so the shadow player can
            // prepare whichever one the model opens.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(MainApplication.getInstance(), uri), new ShadowMediaPlayer.MediaInfo());
        }

        watch.raise(StandInWatch.MUSIC_NEXT);
        watch.raise(StandInWatch.MUSIC_PLAY_PAUSE);
        watch.raise(StandInWatch.FIND_PHONE);
        // The permission is granted only after the first three keys, just before the reject key
        // needs it.
        shadowOf(MainApplication.getInstance()).grantPermissions(Manifest.permission.ANSWER_PHONE_CALLS);
        watch.raise(StandInWatch.REJECT_CALL);
        Screens.settle();

        List<KeyEvent> keys = shadowOf(audio).getDispatchedMediaKeyEvents();
        // Four events come from the two music keys, two per key. Find-phone and reject add none.
        assertEquals(4, keys.size());
        assertEquals(KeyEvent.KEYCODE_MEDIA_NEXT, keys.get(0).getKeyCode());
        assertEquals(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, keys.get(2).getKeyCode());
        assertTrue(((Xee3DeviceModel) model).isPlaying);
        // Ringing that started from find-phone must have stopped within 11 seconds of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertFalse(((Xee3DeviceModel) model).isPlaying);
    }

    @Test
    public void weatherReachesTheWatch() {
        startService();
        List<Weather> weather = new ArrayList<>();
        weather.add(new Weather(500, "Rain", "light rain"));

        // Weather code 500 is expected on the watch as code 2, and -3.4 degrees as -3.
        model.sendWeather(new CurrentWeather("Ankara", new Main(-3.4, -5, 0, 80), weather));
        Screens.settle();

        @SuppressWarnings("unchecked")
        List<int[]> onWatch = (List<int[]>) watch.read("weather");
        assertEquals(1, onWatch.size());
        assertEquals(2, onWatch.get(0)[0]);
        assertEquals(-3, onWatch.get(0)[1]);
    }

    @Test
    public void nothingIsWrittenWhileTheWatchIsAway() {
        // The watch refuses connection, so each job below runs against a disconnected model.
        watch.refusesConnection = true;
        startService();

        model.deviceSaveLongSit(model.deviceLongSit);
        model.sendSMSNotification("Mehmet", "hello");
        Screens.settle();

        assertFalse(model.isDeviceConnected);
        // The long-sit save still answers, with status false.
        assertFalse(events.get(0).status);
        assertTrue(watch.frames().isEmpty());
        assertNull(watch.read("sedentary_reminder"));
        // The model keeps its long-sit setting even though the write failed.
        assertNotNull(model.deviceLongSit);
    }
}
