package com.brimerix.xeefit.Background.DeviceModule.Xee7;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.Person;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.telephony.TelephonyManager;

import androidx.test.core.app.ApplicationProvider;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.brimerix.xeefit.Background.BluetoothServiceManager;
import com.brimerix.xeefit.Background.NotificationService.AppNotificationManager;
import com.brimerix.xeefit.Helper.DBHelper;
import com.brimerix.xeefit.MainApplication;
import com.brimerix.xeefit.Screens;
import com.brimerix.xeefit.PhoneServices.CallController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import standin.StandInWatch;

/** J20 for type 7: phone notifications and calls reach the connected Xee-7 as its switches allow. */
@RunWith(RobolectricTestRunner.class)
public class Xee7MessagesTest {

    private StandInWatch watch;
    private AppNotificationManager listener;

    @Before
    public void setUp() {
        StandInWatch.reset();
        // The test WorkManager is set up before anything in the app can enqueue work.
        WorkManagerTestInitHelper.initializeTestWorkManager(ApplicationProvider.getApplicationContext());
        watch = Screens.savedWatchInRange("XEE-7", "C7:00:00:00:00:07", 7);
        Screens.wizardAnswersOfAWoman();
        PackageInfo dialer = new PackageInfo();
        dialer.packageName = "com.android.dialer";
        // Registers a package named com.android.dialer, which is the package the call notification
        // below is posted from.
        shadowOf(MainApplication.getInstance().getPackageManager()).installPackage(dialer);
        Robolectric.buildService(BluetoothServiceManager.class).create();
        // The service created above gets a second of main-looper time before the listener is
        // built.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        listener = Robolectric.buildService(AppNotificationManager.class).create().get();
        // The listener is bound before any notification is posted.
        listener.onBind(new Intent());
    }

    @After
    public void tearDown() {
        DBHelper.getInstance().mDeviceModel.scheduleStop();
    }

    /**
     * Wraps the notification for pkg with id 1, no tag, pid 0, the test's own uid and user, no
     * override group key, and the current time as post time.
     */
    private void post(String pkg, Notification.Builder notification) {
        listener.onNotificationPosted(new StatusBarNotification(pkg, pkg, 1, null, Process.myUid(), 0,
                notification.build(), Process.myUserHandle(), null, System.currentTimeMillis()));
    }

    /**
     * Builds on channel chat. The first two assertions show that the title becomes the sender and
     * the text becomes the body in the watch payload.
     */
    private static Notification.Builder message(String title, String text) {
        return new Notification.Builder(ApplicationProvider.getApplicationContext(), "chat")
                .setContentTitle(title).setContentText(text);
    }

    /**
     * Calls the receiver directly instead of broadcasting. The fixed number is the same one that
     * the call notification's tel: URI and the expected call message use.
     */
    private void phoneState(String state) {
        new CallController().onReceive(MainApplication.getInstance(), new Intent("android.intent.action.PHONE_STATE")
                .putExtra(TelephonyManager.EXTRA_STATE, state).putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "5551234"));
    }

    @Test
    public void messagesAndCallsFollowTheSwitches() {
        post("com.whatsapp", message("Ayse", "Merhaba"));
        post("com.google.android.apps.messaging", message("Ali", "Geliyorum"));
        // The notification settings screen turns WhatsApp off (id 6).
        DBHelper.getInstance().mDeviceModel.setNotification(6, false);
        // Posted after its switch was turned off, so this third notification must not reach the
        // watch.
        post("com.whatsapp", message("Ayse", "Orada misin"));

        phoneState(TelephonyManager.EXTRA_STATE_RINGING);
        // The ringing state plus this dialer notification must yield a single call message, not
        // two.
        post("com.android.dialer", message("Incoming call", "5551234")
                .addPerson(new Person.Builder().setUri("tel:5551234").build()));
        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK);

        // Four entries are expected: two messages, one call, and the end message that follows
        // OFFHOOK.
        assertEquals(4, watch.messages().size());
        assertArrayEquals(new String[]{"whatsapp", "Ayse", "Merhaba"}, watch.messages().get(0));
        assertArrayEquals(new String[]{"sms", "Ali", "Geliyorum"}, watch.messages().get(1));
        assertArrayEquals(new String[]{"call", "5551234"}, watch.messages().get(2));
        assertArrayEquals(new String[]{"end_call"}, watch.messages().get(3));
        // The switch is also persisted: the key reads false even though the default passed in is
        // true.
        assertEquals(false, MainApplication.getInstance().getSharedPreferences("x1DataXee7", 0).getBoolean("whatsapp", true));
    }
}
