package com.brimerix.xeefit.Background.DeviceModule.Xee1;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.media.AudioManager;
import android.os.Looper;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.view.KeyEvent;

import com.brimerix.xeefit.Background.DeviceModule.DeviceFactory;
import com.brimerix.xeefit.Background.DeviceModule.Models.CommonLongSitModel;
import com.brimerix.xeefit.Background.NotificationService.AppNotificationManager;
import com.brimerix.xeefit.DbModel.ActivityData;
import com.brimerix.xeefit.DbModel.HeartDataDaily;
import com.brimerix.xeefit.DbModel.SleepDataDaily;
import com.brimerix.xeefit.DbModel.StepDataDaily;
import com.brimerix.xeefit.Helper.DBHelper;
import com.brimerix.xeefit.MainActivity;
import com.brimerix.xeefit.MainApplication;
import com.brimerix.xeefit.Screens;
import com.veepoo.protocol.VPOperateManager;
import com.veepoo.protocol.model.enums.EFunctionStatus;
import com.veepoo.protocol.model.settings.LongSeatSetting;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTelephony;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import standin.StandInWatch;

/** The Xee-1 model (type 2) against the stand-in watch: sync (J19), settings (J11, J14, J23), phone alerts (J20) and watch keys (J21). */
@RunWith(RobolectricTestRunner.class)
public class Xee1DeviceModelTest {
    private static final String MAC = "C0:11:22:33:44:66";
    private StandInWatch watch;
    private Xee1DeviceModel model;

    @Before
    public void setUp() throws Exception {
        // The model only talks to the watch with the adapter enabled.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        StandInWatch.reset();
        watch = StandInWatch.advertise("Xee-1", MAC, -60);
        // commit() writes synchronously, so the profile is already in place when deviceInit and
        // connect read it. The weight is kept as the string "72.5", which reaches the watch as 72.
        prefs().edit().putInt("age", 34).putString("weight", "72.5").putInt("height", 178).putString("sex", "MAN")
                .putInt("step_target", 9000).putInt("sleep_target", 8).commit();
        DBHelper db = DBHelper.getInstance();
        db.dbStepData.clear();
        db.dbSleepData.clear();
        db.dbHeartData.clear();
        db.dbActivityData.clear();
        // The settings screens that call the model live in MainActivity; its answers toast there.
        Field main = MainActivity.class.getDeclaredField("mInstance");
        main.setAccessible(true);
        main.set(null, Robolectric.buildActivity(MainActivity.class).get());
        // DeviceFactory maps type 2 to Xee1DeviceModel; the cast fails the test if that mapping
        // changes.
        model = (Xee1DeviceModel) DeviceFactory.getDevice(2);
        // The model is installed in DBHelper because the sync writes and the notification listener
        // reach it there.
        db.mDeviceModel = model;
        model.deviceInit();
    }

    @After
    public void tearDown() {
        model.scheduleStop();
    }

    private static SharedPreferences prefs() {
        return MainApplication.getInstance().getSharedPreferences("x1Data", Context.MODE_PRIVATE);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Connects as DeviceScanActivity does after a tap: connect, then the first-connect table. */
    private void connect() {
        // Each call is followed by idling the main looper, so the watch's asynchronous answers to
        // connect are handled before the first-connect table is sent.
        model.deviceConnect(MAC, model.deviceName);
        idle();
        model.deviceFirstConnect();
        idle();
    }

    /**
     * The date is kept as today; only hour and minute are set and seconds are zeroed, so samples
     * land at exact minutes.
     */
    private static long today(int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        return c.getTimeInMillis();
    }

    @Test
    public void schedulerSyncsStepsSleepHeartAndSportsIntoTheDatabase() throws Exception {
        StandInWatch.Day today = watch.daysAgo(0);
        today.steps = 4321;
        today.kcal = 210;
        today.distance = 3100;
        today.heartRates.add(new StandInWatch.Sample(today(0, 10), 70));
        today.heartRates.add(new StandInWatch.Sample(today(0, 20), 74));
        today.heartRates.add(new StandInWatch.Sample(today(0, 40), 90));
        // The sport runs from 00:01 to 00:31, which is the 1800-second total asserted below. Its
        // start time becomes the key of its ActivityData record.
        today.sports.add(new StandInWatch.Sport(today(0, 1), today(0, 31), 2, 3000, 150.5, 2500));
        StandInWatch.Day yesterday = watch.daysAgo(1);
        yesterday.deepSleepMinutes = 120;
        yesterday.lightSleepMinutes = 330;
        connect();
        MainApplication.getInstance().mStatusActivity = true;
        // The model's own scheduler task, run here tick by tick (5 s each) instead of on its thread.
        List<Runnable> task = new ArrayList<>();
        // The private executor is replaced with one whose scheduleAtFixedRate only records the
        // task. The task can then run in the test thread, with the looper idled after each tick.
        Field executor = Xee1DeviceModel.class.getDeclaredField("scheduledExecutorService");
        executor.setAccessible(true);
        executor.set(model, new ScheduledThreadPoolExecutor(1) {
            @Override
            public ScheduledFuture<?> scheduleAtFixedRate(Runnable command, long initialDelay, long period, TimeUnit unit) {
                task.add(command);
                // Returning null is enough here only because the model's scheduling call does not
                // use the future in this test.
                return null;
            }
        });

        model.scheduleInit();
        // Stepping 0..120 in fives gives 25 ticks, standing for two minutes of 5-second ticks,
        // long enough for step, heart, sleep and sport syncs to come due.
        for (int second = 0; second <= 120; second += 5) {
            task.get(0).run();
            idle();
        }

        StepDataDaily steps = DBHelper.getInstance().dbStepData.get(Screens.day(0));
        assertEquals(4321, steps.getStepCount());
        // The watch's 3100 distance is stored as the string "3.1", i.e. divided by 1000.
        assertEquals(3.1, Double.parseDouble(steps.getDistance()), 0.001);
        // Exactly one row after 25 ticks shows that repeated syncs update the day's record instead
        // of inserting another.
        assertEquals(1, LitePal.findAll(StepDataDaily.class).size());
        HeartDataDaily heart = DBHelper.getInstance().dbHeartData.get(Screens.day(0));
        assertEquals(81, heart.getAvg());
        assertEquals(90, heart.getMax());
        assertEquals(72, heart.getMin());
        assertEquals(Calendar.getInstance().get(Calendar.MONTH) + 1, heart.getMonth());
        SleepDataDaily sleep = DBHelper.getInstance().dbSleepData.get(Screens.day(1));
        // Yesterday's 120 deep + 330 light minutes give 450 minutes, stored under yesterday's
        // date; 120 deep minutes count as 2 deep hours.
        assertEquals(450, sleep.getSleepTime());
        assertEquals(2, sleep.getDeepHour());
        ActivityData sport = DBHelper.getInstance().dbActivityData.get(Screens.day(0) + " 00:01:00");
        assertEquals(3000, sport.getTotalStep());
        assertEquals(1800, sport.getTotalTime());
        assertEquals(Screens.day(0), sport.getDate());
        assertEquals(1, LitePal.findAll(ActivityData.class).size());
        assertEquals(1, LitePal.findAll(SleepDataDaily.class).size());
    }

    @Test
    public void notificationSwitchWritesTheWatchsMessageTable() {
        connect();
        // After the first-connect table, notification switch 6 is on.
        assertTrue(model.deviceNotificationStatus.get(6));

        // Turning off switch 6 rewrites the watch's social message table: only the "whats" entry
        // closes and "msg" stays open.
        model.setNotification(6, false);
        idle();

        Map<?, ?> table = (Map<?, ?>) watch.read(VPOperateManager.SOCIAL_MSG);
        assertEquals(EFunctionStatus.SUPPORT_CLOSE, table.get("whats"));
        assertEquals(EFunctionStatus.SUPPORT_OPEN, table.get("msg"));
    }

    @Test
    public void languageAndPersonInfoReachTheWatchOnConnect() {
        connect();

        assertEquals("ENGLISH", watch.read(VPOperateManager.LANGUAGE));
        // The profile reaches the watch as saved in setUp, with weight 72.5 cut to 72 and the step
        // and sleep targets as aims.
        assertEquals("PersonInfoData{sex=MAN, height=178, weight=72, age=34, stepAim=9000, sleepAim=8}",
                String.valueOf(watch.read(VPOperateManager.USER_INFO)));
        // The battery level the watch reports on connect is kept as a string.
        assertEquals(String.valueOf(watch.battery), model.deviceBatteryLevel);
    }

    @Test
    public void newTargetsGoToTheWatchThroughSetUserInfo() {
        connect();
        // Changed targets are only sent when setUserInfo is called; saving preferences alone does
        // not reach the watch.
        prefs().edit().putInt("step_target", 12000).putInt("sleep_target", 7).commit();

        model.setUserInfo();
        idle();

        assertTrue(String.valueOf(watch.read(VPOperateManager.USER_INFO)).endsWith("stepAim=12000, sleepAim=7}"));
    }

    @Test
    public void noMotionReminderReachesTheWatchAsSaved() {
        connect();
        CommonLongSitModel longSit = new CommonLongSitModel();
        longSit.StartHour = 9;
        longSit.EndHour = 17;
        longSit.EndMinute = 30;
        longSit.Interval = 45;
        longSit.OnOff = true;

        // StartMinute is left at its default, which the watch shows as 9:0.
        model.deviceSaveLongSit(longSit);
        idle();

        LongSeatSetting onWatch = (LongSeatSetting) watch.read(VPOperateManager.LONG_SIT);
        assertEquals("9:0-17:30 every 45 true", onWatch.startHour + ":" + onWatch.startMinute + "-" + onWatch.endHour + ":"
                + onWatch.endMinute + " every " + onWatch.threshold + " " + onWatch.open);
        // The model keeps the very object it was given as its current setting.
        assertSame(longSit, model.deviceLongSit);
    }

    @Test
    public void aWatchWithoutWhatsAppGetsEachMessageOnce() {
        // The watch's table offers only facebook before the model connects, and deviceFirstConnect
        // is not run, so the model works from the watch's own table.
        watch.write(VPOperateManager.SOCIAL_MSG, new TreeMap<>(Map.of("facebook", EFunctionStatus.SUPPORT_OPEN)));
        model.deviceConnect(MAC, model.deviceName);
        idle();

        // Type 1 is sent under "FACEBOOK", and the watch must record it once.
        model.sendSocialNotification(1, "Ayla", "post");
        // Bounded, as a model that kept re-reading the table would never let the looper go idle.
        for (int i = 0; i < 20 && !shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }

        assertEquals(1, watch.messages().size());
        assertArrayEquals(new String[]{"FACEBOOK", "Ayla", "post"}, watch.messages().get(0));
    }

    @Test
    public void whatsAppSmsAndCallReachTheWatch() {
        connect();
        // The SMS app is made the default and installed, so the listener can tell its notification
        // apart from the WhatsApp one.
        ShadowTelephony.ShadowSms.setDefaultSmsPackage("com.google.android.apps.messaging");
        PackageInfo sms = new PackageInfo();
        sms.packageName = "com.google.android.apps.messaging";
        shadowOf(MainApplication.getInstance().getPackageManager()).installPackage(sms);
        // The listener service is created and bound as the system would bind a notification
        // listener.
        AppNotificationManager listener = Robolectric.buildService(AppNotificationManager.class).create().bind().get();

        listener.onNotificationPosted(posted("com.whatsapp", "Ayla", "Dinner at 8?"));
        listener.onNotificationPosted(posted("com.google.android.apps.messaging", "Bora", "On my way"));
        model.sendInComingCallNotification("+905551112233");
        idle();

        List<String[]> messages = watch.messages();
        assertArrayEquals(new String[]{"WHATS", "Ayla", "Dinner at 8?"}, messages.get(0));
        assertArrayEquals(new String[]{"SMS", "Bora", "On my way"}, messages.get(1));
        // Messages arrive in the order sent, and a call carries only the caller's number.
        assertArrayEquals(new String[]{"PHONE", "+905551112233"}, messages.get(2));
    }

    private static StatusBarNotification posted(String packageName, String title, String text) {
        Notification notification = new Notification.Builder(MainApplication.getInstance(), "chat")
                .setContentTitle(title).setContentText(text).build();
        // The notification is posted as package packageName with id 1, no tag, zero uid, pid and
        // score, for the current user.
        return new StatusBarNotification(packageName, packageName, 1, null, 0, 0, 0, notification, Process.myUserHandle(), System.currentTimeMillis());
    }

    @Test
    public void musicAndRejectCallKeysOnTheWatchActOnThePhone() {
        // The permission lets the reject key end a call; without it the END_CALL step cannot be
        // checked.
        shadowOf(MainApplication.getInstance()).grantPermissions(Manifest.permission.ANSWER_PHONE_CALLS);
        connect();
        AudioManager audio = (AudioManager) MainApplication.getInstance().getSystemService(Context.AUDIO_SERVICE);

        watch.raise(StandInWatch.MUSIC_NEXT);
        watch.raise(StandInWatch.MUSIC_PLAY_PAUSE);
        watch.raise(StandInWatch.REJECT_CALL);
        idle();

        List<KeyEvent> keys = shadowOf(audio).getDispatchedMediaKeyEvents();
        assertEquals(KeyEvent.KEYCODE_MEDIA_NEXT, keys.get(0).getKeyCode());
        // Each watch key gives two dispatched events, so the second key's first event sits at
        // index 2.
        assertEquals(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, keys.get(2).getKeyCode());
        assertEquals(VPOperateManager.END_CALL, watch.messages().get(watch.messages().size() - 1)[0]);
    }
}
