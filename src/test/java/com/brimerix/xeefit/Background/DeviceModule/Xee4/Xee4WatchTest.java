/*
 * Checks that a connected type-5 model talks to a StandInWatch in both directions. Through
 * connect(), each test installs the model in DBHelper and then initialises and connects it. On
 * connecting, the model must write the clock and read the version, the sedentary switch and the
 * alarms. Outgoing messages must follow the per-type switches, and events raised by the watch must
 * reach the phone's ringtone and media keys. A lost watch must turn the model's connected flag
 * off, let no message through, and keep the search for it to one scan.
 */
package com.brimerix.xeefit.Background.DeviceModule.Xee4;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;

import com.brimerix.xeefit.Background.DeviceModule.DeviceFactory;
import com.brimerix.xeefit.Background.DeviceModule.Models.CommonAlarmModel;
import com.brimerix.xeefit.Helper.DBHelper;
import com.brimerix.xeefit.MainApplication;
import com.brimerix.xeefit.Screens;
import com.crrepa.ble.conn.bean.CRPAlarmClockInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

import standin.StandInWatch;

/** J20, J21 and J23 for type 5: messages per the switches, watch events on the phone, queries on connect. */
@RunWith(RobolectricTestRunner.class)
public class Xee4WatchTest {

    private StandInWatch watch;
    /**
     * Typed as Xee4DeviceModel so tests can read fields such as deviceVersion and isPlaying.
     */
    private Xee4DeviceModel model;

    @Before
    public void setUp() {
        Screens.phoneWithBluetoothOn();
        watch = StandInWatch.advertise("XEE-4", "C4:00:00:00:00:04", -50);
    }

    @After
    public void tearDown() {
        // Stops the schedule of the model connect() put into DBHelper, so it does not run on into
        // later tests.
        DBHelper.getInstance().mDeviceModel.scheduleStop();
    }

    /** Builds and connects the model as the pairing screen does. */
    private void connect() {
        // The cast holds only while DeviceFactory maps type 5 to Xee4DeviceModel.
        model = (Xee4DeviceModel) DeviceFactory.getDevice(5);
        DBHelper.getInstance().mDeviceModel = model;
        model.deviceInit();
        model.deviceConnect(watch.mac, model.deviceName);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void onConnectTheClockIsSetAndVersionSedentaryAndAlarmsAreRead() {
        // The watch's state is written before connecting, so every value checked below must have
        // been read from it during the connect.
        watch.firmwareVersion = 7;
        watch.write("sedentary_reminder", true);
        CRPAlarmClockInfo alarm = new CRPAlarmClockInfo();
        alarm.setHour(6);
        alarm.setMinute(45);
        // Repeat mode 65 has bits 0 and 6 set; they come back below as the first and last of the
        // seven repeat flags.
        alarm.setRepeatMode(65);
        alarm.setEnable(true);
        watch.write("alarm_clock", Collections.singletonList(alarm));

        connect();

        // The watch's clock was written during the connect.
        assertNotNull(watch.read("time"));
        // The numeric firmware version 7 is kept as the string "7".
        assertEquals("7", model.deviceVersion);
        assertTrue(model.deviceLongSit.OnOff);
        assertEquals(1, model.deviceAlarmList.size());
        CommonAlarmModel read = model.deviceAlarmList.get(0);
        assertEquals(6, read.Hour);
        assertEquals(45, read.Minute);
        assertArrayEquals(new boolean[]{true, false, false, false, false, false, true}, read.Repeat);

        // A reconnect reads the alarms again in place of the earlier ones.
        watch.loseConnection();
        model.deviceConnect(watch.mac, model.deviceName);
        shadowOf(Looper.getMainLooper()).idle();
        // Still one alarm, so the reconnect replaced the list instead of appending a second copy.
        assertEquals(1, model.deviceAlarmList.size());
    }

    @Test
    public void messagesAndCallsReachTheWatchPerTheSwitches() {
        connect();
        // Turns off type 4, so the message sent with type 4 below must not reach the watch.
        model.setNotification(4, false);

        model.sendSocialNotification(1, "Ann", "hello");
        model.sendSocialNotification(4, "Bob", "tweet");
        model.sendSMSNotification("Cem", "sms text");
        model.sendInComingCallNotification("Dora");

        // The watch gets only message bodies for the social and SMS sends and the caller's name
        // for the call, each after a number and a bar, in send order; the type-4 message is
        // missing.
        assertEquals(List.of("34|hello", "1|sms text", "0|Dora"), Screens.messagesReceived(watch));
        // The switch for type 4 is stored as false under "twitter" in the x1DataLw03 preferences.
        assertFalse(MainApplication.getInstance().getSharedPreferences("x1DataLw03", 0).getBoolean("twitter", true));
    }

    @Test
    public void findPhoneRingsAndMusicKeysReachThePlayer() {
        connect();
        AudioManager audio = (AudioManager) MainApplication.getInstance().getSystemService(Context.AUDIO_SERVICE);
        // The phone has an alarm sound to ring with.
        Uri sound = Uri.parse("content://media/internal/audio/media/1");
        // Sets a default alarm ringtone so that finding the phone has a sound to play.
        RingtoneManager.setActualDefaultRingtoneUri(MainApplication.getInstance(), RingtoneManager.TYPE_ALARM, sound);
        // ShadowMediaPlayer can only open sources it has media info for, so both the set Uri and
        // the default alarm Uri are registered.
        for (Uri uri : new Uri[]{sound, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(MainApplication.getInstance(), uri), new ShadowMediaPlayer.MediaInfo());
        }

        watch.raise(StandInWatch.FIND_PHONE);
        watch.raise(StandInWatch.MUSIC_NEXT);
        watch.raise(StandInWatch.MUSIC_PLAY_PAUSE);
        shadowOf(Looper.getMainLooper()).idle();

        // Find-phone started the ringtone.
        assertTrue(model.isPlaying);
        List<KeyEvent> keys = shadowOf(audio).getDispatchedMediaKeyEvents();
        // Four events for the two keys, with next at index 0 and play/pause at index 2, because
        // each key is sent twice.
        assertEquals(4, keys.size());
        assertEquals(KeyEvent.KEYCODE_MEDIA_NEXT, keys.get(0).getKeyCode());
        assertEquals(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, keys.get(2).getKeyCode());
        // The ringtone stops after 10 seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        // The 11 seconds of idling passed the 10-second limit, so playback has stopped.
        assertFalse(model.isPlaying);
    }

    @Test
    public void lostWatchIsReportedAndNothingIsSent() {
        connect();

        watch.loseConnection();
        // Idling lets the model handle the drop before the SMS is sent, so the send below meets a
        // disconnected model.
        shadowOf(Looper.getMainLooper()).idle();
        model.sendSMSNotification("Cem", "sms text");

        assertFalse(model.isDeviceConnected);
        assertTrue(watch.messages().isEmpty());
        // The drop started a search; the minute's retry replaces it rather than adding a scan.
        model.deviceSearchConnect(watch.mac, model.deviceName);
        // One scan callback on the LE scanner shows the retry took the place of the scan started
        // by the drop.
        assertEquals(1, shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks().size());
    }
}
