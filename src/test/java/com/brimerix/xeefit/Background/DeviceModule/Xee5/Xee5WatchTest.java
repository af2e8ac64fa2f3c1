package com.brimerix.xeefit.Background.DeviceModule.Xee5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;
import android.view.KeyEvent;

import com.brimerix.xeefit.Background.DeviceModule.Models.DeviceModel;
import com.brimerix.xeefit.Helper.DBHelper;
import com.brimerix.xeefit.MainApplication;
import com.brimerix.xeefit.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import standin.StandInWatch;

/** J20 and J21 for type 1: messages and calls per the switches, music keys from the watch. */
@RunWith(RobolectricTestRunner.class)
public class Xee5WatchTest {

    private StandInWatch watch;
    private DeviceModel model;

    @Before
    public void setUp() {
        Screens.phoneWithBluetoothOn();
        Screens.wizardAnswersOfAWoman();
        watch = StandInWatch.advertise("XEE-5", "C5:00:00:00:00:05", -50);
        // Type 1 selects the model family under test, and the model is bound to the watch
        // advertised just above.
        model = Screens.connectModel(1, watch);
    }

    @After
    public void tearDown() {
        DBHelper.getInstance().mDeviceModel.scheduleStop();
    }

    @Test
    public void messagesAndCallsReachTheWatchPerTheSwitches() {
        // Facebook off, Twitter on: each is gated on its own switch.
        model.setNotification(3, false);

        // Switch 3 silences social type 1, so this send must not arrive, while types 4 and 2 pass
        // through.
        model.sendSocialNotification(1, "Ann", "post");
        model.sendSocialNotification(4, "Bob", "tweet");
        model.sendSocialNotification(2, "Cem", "chat");
        model.sendSMSNotification("Dora", "sms text");
        model.sendInComingCallNotification("Eda");
        model.sendStopCallNotification();

        // The whole list is compared, so any dropped, extra or reordered send fails. The call
        // payload keeps its trailing space after the name.
        assertEquals(List.of("7|Bob|tweet", "8|Cem|chat", "1|Dora|sms text", "call|Eda ", "stop_call"), Screens.messagesReceived(watch));
    }

    @Test
    public void twitterOffStopsOnlyTwitter() {
        // Switch 4 silences social type 4, so switch ids and social types are separate numberings.
        // With switch 3 still on, type 1 now arrives with the prefix 6.
        model.setNotification(4, false);

        model.sendSocialNotification(4, "Bob", "tweet");
        model.sendSocialNotification(1, "Ann", "post");

        assertEquals(List.of("6|Ann|post"), Screens.messagesReceived(watch));
    }

    @Test
    public void musicKeysFromTheWatchReachThePlayer() {
        AudioManager audio = (AudioManager) MainApplication.getInstance().getSystemService(Context.AUDIO_SERVICE);

        watch.raise(StandInWatch.MUSIC_NEXT);
        watch.raise(StandInWatch.MUSIC_PREVIOUS);
        watch.raise(StandInWatch.MUSIC_PLAY_PAUSE);
        // Idling the main looper delivers the watch's key callbacks before the audio shadow is
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        List<KeyEvent> keys = shadowOf(audio).getDispatchedMediaKeyEvents();
        // Each raised key gives two events, so three keys give six. The key codes sit at even
        // indexes, and index 5, the last one, must be a key-up.
        assertEquals(6, keys.size());
        assertEquals(KeyEvent.KEYCODE_MEDIA_NEXT, keys.get(0).getKeyCode());
        assertEquals(KeyEvent.KEYCODE_MEDIA_PREVIOUS, keys.get(2).getKeyCode());
        assertEquals(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, keys.get(4).getKeyCode());
        assertEquals(KeyEvent.ACTION_UP, keys.get(5).getAction());
    }

    @Test
    public void lostWatchIsReportedAndNothingIsSent() {
        watch.loseConnection();
        // Idling lets the disconnect be processed before the send below.
        shadowOf(Looper.getMainLooper()).idle();

        model.sendSMSNotification("Dora", "sms text");

        assertEquals(false, model.isDeviceConnected);
        assertTrue(watch.messages().isEmpty());
        // Each minute's retry replaces the search before it rather than adding a scan.
        model.deviceSearchConnect(watch.mac, "XEE-5");
        model.deviceSearchConnect(watch.mac, "XEE-5");
        // Two calls in a row must leave exactly one scan callback on the adapter's LE scanner
        // shadow.
        assertEquals(1, shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks().size());
    }
}
