/*
 * Robolectric tests that drive AppNotificationManager the way the system would and check the
 * messages that a StandInWatch receives. setUp prepares the phone through the Screens helpers,
 * installs an SMS app and a dialer, adds one contact, connects model 1 to the watch, and then
 * binds the listener service. post hands the listener a StatusBarNotification. phoneState
 * broadcasts a call-state change and lets the main looper run. Screens.messagesReceived returns
 * what the watch got, in arrival order, as text such as type|title|text.
 */
package com.brimerix.xeefit.Background;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.Person;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.Process;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.telephony.TelephonyManager;

import androidx.test.core.app.ApplicationProvider;

import com.brimerix.xeefit.Background.DeviceModule.Models.DeviceModel;
import com.brimerix.xeefit.Background.NotificationService.AppNotificationManager;
import com.brimerix.xeefit.Helper.DBHelper;
import com.brimerix.xeefit.MainApplication;
import com.brimerix.xeefit.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTelephony;

import java.time.Duration;
import java.util.List;

import standin.StandInWatch;

/** J20 from its starts: the system's notification listener and the PHONE_STATE broadcast reach the Xee-5 watch. */
@RunWith(RobolectricTestRunner.class)
public class AppNotificationManagerTest {

    /**
     * This package is made the default SMS app in setUp, and its post is expected on the watch as
     * "1|5551234|Kod 1234".
     */
    private static final String SMS_APP = "com.google.android.apps.messaging";
    /**
     * The dialer package, whose call notifications carry the caller as a Person.
     */
    private static final String DIALER = "com.android.dialer";

    private MainApplication app;
    private StandInWatch watch;
    private DeviceModel model;
    private AppNotificationManager listener;

    @Before
    public void setUp() {
        Screens.phoneWithBluetoothOn();
        app = ApplicationProvider.getApplicationContext();
        Screens.wizardAnswersOfAWoman();
        install(SMS_APP);
        install(DIALER);
        ShadowTelephony.ShadowSms.setDefaultSmsPackage(SMS_APP);
        // The phone's contacts: one contact, found by number.
        Screens.phoneContacts(new String[]{"1", "Ayşe Yılmaz", "5551112233"});
        // Advertises the XEE-5 watch, then connects model 1 to it; every assertion reads the
        // messages this watch received.
        watch = StandInWatch.advertise("XEE-5", "C5:00:00:00:00:05", -50);
        model = Screens.connectModel(1, watch);

        // The system binds the listener once notification access is granted.
        listener = Robolectric.buildService(AppNotificationManager.class,
                new Intent(NotificationListenerService.SERVICE_INTERFACE)).create().bind().get();
        // Called directly, as the system would after binding, so the listener is connected before
        // any post.
        listener.onListenerConnected();
    }

    @After
    public void tearDown() {
        model.scheduleStop();
    }

    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private void post(String packageName, Notification.Builder notification) {
        // Every post uses id 1, uid 10123 and the current time; only the package and the
        // notification differ between posts.
        listener.onNotificationPosted(new StatusBarNotification(packageName, packageName, 1, null, 10123, 0,
                notification.build(), Process.myUserHandle(), null, System.currentTimeMillis()));
    }

    private Notification.Builder message(String title, String text) {
        return new Notification.Builder(app, "chat").setContentTitle(title).setContentText(text);
    }

    private void phoneState(String state) {
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "+905551112233"));
        // Runs the pending main-looper tasks, so the broadcast is handled before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void postedMessagesReachTheWatchPerTheSwitches() {
        // With switch 3 off, the Facebook post and the WhatsApp post titled "WhatsApp" must not
        // reach the watch, while the other three must arrive in order.
        model.setNotification(3, false);
        post("com.whatsapp", message("Ali", "Selam"));
        post("com.facebook.katana", message("Veli", "Beğendi"));
        post("com.google.android.gm", message("Banka", "Ekstre"));
        post(SMS_APP, message("5551234", "Kod 1234"));
        post("com.whatsapp", message("WhatsApp", "3 yeni mesaj"));

        // The expected types are 8 for WhatsApp, 20 for Gmail and 1 for the default SMS app.
        assertEquals(List.of("8|Ali|Selam", "20|Banka|Ekstre", "1|5551234|Kod 1234"), Screens.messagesReceived(watch));
    }

    @Test
    public void incomingCallReachesTheWatchWithTheCallersNameAndStopsOnIdle() {
        phoneState(TelephonyManager.EXTRA_STATE_RINGING);
        // The caller's name is only a formatted number; the expected message uses the contact name
        // found for 5551112233, followed by a trailing space.
        Person caller = new Person.Builder().setName("+90 555 111 22 33").setUri("tel:%2B905551112233").build();
        post(DIALER, new Notification.Builder(app, "calls").setContentTitle("Incoming call").addPerson(caller));
        assertEquals(List.of("call|Ayşe Yılmaz "), Screens.messagesReceived(watch));

        phoneState(TelephonyManager.EXTRA_STATE_IDLE);
        // Going idle adds stop_call after the call message.
        assertEquals(List.of("call|Ayşe Yılmaz ", "stop_call"), Screens.messagesReceived(watch));
        // After the idle broadcast, the mPhoneStatus field of DBHelper must hold 3.
        assertEquals(3, DBHelper.getInstance().mPhoneStatus);
        // Advances the main looper by 15 seconds; a further stop_call must then have arrived as
        // the third message.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertEquals("stop_call", Screens.messagesReceived(watch).get(2));
    }

    @Test
    public void incomingCallWhoseCallerHasOnlyANameReachesTheWatchWithThatName() {
        phoneState(TelephonyManager.EXTRA_STATE_RINGING);
        // This Person has a name but no tel URI; that name is expected on the watch as is, again
        // with a trailing space.
        Person caller = new Person.Builder().setName("Ayşe Yılmaz").build();
        post(DIALER, new Notification.Builder(app, "calls").setContentTitle("Incoming call").addPerson(caller));
        assertEquals(List.of("call|Ayşe Yılmaz "), Screens.messagesReceived(watch));
        // Returns the phone to idle; nothing is asserted after it.
        phoneState(TelephonyManager.EXTRA_STATE_IDLE);
    }
}
