/*
 * Tests the support form reached from Settings. setUp starts a local HTTP server and sets the
 * "xeefit.support.base.url" system property to its address. It then saves a paired watch and
 * personal data, creates the Bluetooth service and the main activity, and opens support through
 * the bottom navigation and the settings button. send fills the message and address and taps the
 * send button. The request runs off the main looper, so awaitToast polls in real time. The tests
 * cover the form's checks, the query a valid message sends, and a retry after a failed send;
 * tearDown clears the property and stops the server.
 */
package com.brimerix.xeefit.Menu.Settings.Support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.brimerix.xeefit.Background.BluetoothServiceManager;
import com.brimerix.xeefit.Helper.DBHelper;
import com.brimerix.xeefit.MainActivity;
import com.brimerix.xeefit.MainApplication;
import com.brimerix.xeefit.R;
import com.brimerix.xeefit.Screens;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import standin.StandInSupportServer;
import standin.StandInWatch;

/**
 * J18: the support screen, opened from Settings, checks the message and the address, then sends them
 * with the device report to the support endpoint (the stand-in server).
 */
@RunWith(RobolectricTestRunner.class)
public class SupportSettingsTest {

    /**
     * Started in setUp and stopped in tearDown; received() lists the requests it got, in order.
     */
    private final StandInSupportServer server = new StandInSupportServer();
    private MainActivity activity;
    private Fragment fragment;

    @Before
    public void setUp() throws Exception {
        Screens.phoneWithBluetoothOn();
        server.start();
        // The app takes the support address from this property when sending; one test changes it
        // before its first send.
        System.setProperty("xeefit.support.base.url", server.baseUrl());
        StandInWatch watch = StandInWatch.advertise("XEE-3", "C3:00:00:00:00:03", -55);
        // The name, mac and connection status stored here are the values the device report is
        // later checked for.
        MainApplication.getInstance().getSharedPreferences("x1Data", 0).edit().putString("device_mac", watch.mac)
                .putString("device_name", "Xee-3").putInt("device_type", 4).putBoolean("device_status", true)
                .putString("weight", "70.5").putInt("height", 175).putString("sex", "MAN").putString("birth_date", "1990-1-15").apply();
        Robolectric.buildService(BluetoothServiceManager.class).create();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.settle();
        ((BottomNavigationView) activity.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_settings);
        Screens.settle();
        shownFragment().requireView().findViewById(R.id.bt_fragment_band_settings_support).performClick();
        Screens.settle();
        // Read again after the support tap, since navigation has replaced the settings fragment.
        fragment = shownFragment();
    }

    @After
    public void tearDown() {
        DBHelper.getInstance().mDeviceModel.scheduleStop();
        System.clearProperty("xeefit.support.base.url");
        server.stop();
    }

    /**
     * Looks the fragment up on each call, so comparing with the stored one shows whether the
     * screen changed.
     */
    private Fragment shownFragment() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)
                .getChildFragmentManager().getPrimaryNavigationFragment();
    }

    private void send(String message, String address) {
        ((EditText) fragment.requireView().findViewById(R.id.et_fragment_support_content)).setText(message);
        ((EditText) fragment.requireView().findViewById(R.id.et_fragment_support_mail)).setText(address);
        fragment.requireView().findViewById(R.id.bt_fragment_support).performClick();
        Screens.settle();
    }

    /**
     * Compares only the latest toast, so each check must follow the send that shows it.
     */
    private void assertToast(int text) {
        assertEquals(activity.getString(text), ShadowToast.getTextOfLatestToast());
    }

    /** Waits for the server's answer to reach the screen as this toast. */
    private void awaitToast(int text) throws InterruptedException {
        // Up to 100 tries of 50 ms, about five seconds of real time; if the toast never comes,
        // assertToast fails and shows the last toast.
        Screens.await(100, () -> activity.getString(text).equals(ShadowToast.getTextOfLatestToast()));
        assertToast(text);
    }

    @Test
    public void checksTheMessageAndTheAddressFirst() throws Exception {
        // The message is checked first, then whether the address is empty, then its format; an
        // address with no dot after the "@" fails the format check.
        send("", "ayse@example.com");
        assertToast(R.string.support_support_null);
        send("The watch shows no steps", "");
        assertToast(R.string.support_mail_null);
        send("The watch shows no steps", "ayse@example");
        assertToast(R.string.support_mail_format);

        // Waits 300 ms of real time, so any request sent by mistake would have arrived before the
        // count is checked.
        Thread.sleep(300);
        assertEquals(0, server.received().size());
    }

    @Test
    public void aValidMessageReachesTheSupportServerWithTheDeviceReport() throws Exception {
        // The "&" must survive the query encoding; data starting with the whole message shows it
        // did not split the parameters.
        send("The watch shows no steps & no sleep", "ayse@example.com");
        awaitToast(R.string.support_send);
        assertEquals(1, server.received().size());
        StandInSupportServer.Received request = server.received().get(0);
        assertEquals("/mail/mail.php", request.path);
        Map<String, String> query = request.query;
        assertEquals("ayse@example.com", query.get("address"));
        String data = query.get("data");
        assertTrue(data, data.startsWith("The watch shows no steps & no sleep"));
        assertTrue(data, data.contains("Kullanici Maili : ayse@example.com"));
        assertTrue(data, data.contains("Saat Name : Xee-3"));
        // The line ends in a newline, so the report holds one field per line.
        assertTrue(data, data.contains("Baglanti Durumu : Bagl\u0131\n"));
        assertTrue(data, data.contains("MAC Adresi : C3:00:00:00:00:03"));
        // Bluetooth was turned on by Screens.phoneWithBluetoothOn in setUp.
        assertTrue(data, data.contains("Bluetooth Durumu : true"));
        assertTrue(data, data.contains("App Versiyonu : 1.0\n"));
    }

    @Test
    public void aMessageNotDeliveredStaysForAnotherTry() throws Exception {
        // Nothing listens on port 1, as when the phone is offline.
        System.setProperty("xeefit.support.base.url", "http://127.0.0.1:1");
        send("The watch shows no steps", "ayse@example.com");
        awaitToast(R.string.support_not_send);
        // After a failed send the form stays on screen, so the same message can be sent again.
        assertEquals(fragment, shownFragment());

        // Sent again from a phone without Bluetooth.
        System.setProperty("xeefit.support.base.url", server.baseUrl());
        // With no supported adapter, the report's Bluetooth line reads false.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        send("The watch shows no steps", "ayse@example.com");
        awaitToast(R.string.support_send);
        // Index 0, because the first send never reached this server.
        assertTrue(server.received().get(0).query.get("data").contains("Bluetooth Durumu : false"));
    }
}
