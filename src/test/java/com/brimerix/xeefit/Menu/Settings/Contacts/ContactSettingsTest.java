/*
 * Drives the contact settings screen end to end under Robolectric. setUp installs a contacts
 * provider with two entries, advertises a watch and saves it as the paired one, creates the
 * Bluetooth service and the main activity, then navigates to the contact fragment. The test
 * answers the contact picker twice with a contact URI, saves all, and checks both the "x1DataXee7"
 * preferences and the watch's contact list. It then deletes all and checks both are emptied. Every
 * tap runs the main looper for a second, so the fragment's posted work finishes before any
 * assertion.
 */
package com.brimerix.xeefit.Menu.Settings.Contacts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.ContactsContract;

import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.brimerix.xeefit.Background.BluetoothServiceManager;
import com.brimerix.xeefit.Helper.DBHelper;
import com.brimerix.xeefit.MainActivity;
import com.brimerix.xeefit.MainApplication;
import com.brimerix.xeefit.R;
import com.brimerix.xeefit.Screens;
import com.fission.wear.sdk.v2.bean.PhoneBook;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import standin.StandInWatch;

/** J16: two contacts picked from the phone's contacts are saved to x1DataXee7 and the Xee-7's phone book, then deleted. */
@RunWith(RobolectricTestRunner.class)
public class ContactSettingsTest {

    private StandInWatch watch;
    private MainActivity activity;
    /**
     * Resolved at the end of setUp, once navigation has settled; click and pick look up their
     * views in this fragment's view.
     */
    private Fragment fragment;

    @Before
    public void setUp() {
        // reset is called on the class, so watches advertised by an earlier test must be cleared
        // before this one advertises its own.
        StandInWatch.reset();
        // Must run before any app code asks for WorkManager, which otherwise fails in tests
        // because it is not initialised.
        WorkManagerTestInitHelper.initializeTestWorkManager(ApplicationProvider.getApplicationContext());
        // The phone's contacts, as the picker and the fragment's queries see them.
        Screens.phoneContacts(new String[]{"1", "Ayse Kaya", "05551112233"}, new String[]{"2", "Ali Demir", "05554445566"});
        watch = StandInWatch.advertise("XEE-7", "C7:00:00:00:00:07", -50);
        Screens.wizardAnswersOfAWoman();
        // Stored before the service and activity below are created, so they find this watch's mac,
        // name and type as the paired one.
        MainApplication.getInstance().getSharedPreferences("x1Data", 0).edit().putString("device_mac", watch.mac)
                .putString("device_name", watch.name).putInt("device_type", 7).putString("birth_date", "1990-01-01").apply();
        // Only create() is called, so the service's onCreate runs but it is never started.
        Robolectric.buildService(BluetoothServiceManager.class).create();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.settle();
        // The startup work settles first, so the navigation call lands on a ready navigation host.
        activity.callFragment("ContactSettingsFragment", null);
        Screens.settle();
        // The screen shown is the primary navigation fragment of the host's child manager, not the
        // host fragment itself.
        fragment = activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)
                .getChildFragmentManager().getPrimaryNavigationFragment();
    }

    @After
    public void tearDown() {
        // Stops the device model's schedule so none of its timed work runs on into the next test.
        DBHelper.getInstance().mDeviceModel.scheduleStop();
    }

    /**
     * Taps the view and runs the main looper for a second, so whatever the click posts has run
     * before the caller asserts.
     */
    private void click(int id) {
        fragment.requireView().findViewById(id).performClick();
        Screens.settle();
    }

    /**
     * Taps a row's get button, takes the ACTION_PICK intent the activity started for a result, and
     * answers it with RESULT_OK and the contact's URI, e.g. id "2" gives the Contacts content URI
     * with "/2" appended. The fragment then reads that contact's name and number from the provider
     * installed in setUp.
     */
    private void pick(int row, String contactId) {
        click(row);
        // This consumes the recorded start, so each pick expects its tap to have started exactly
        // one activity for a result.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                new Intent().setData(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.parseLong(contactId))));
        Screens.settle();
    }

    @Test
    public void pickSaveAllThenDeleteAll() {
        pick(R.id.bt_fragment_settings_contact_get_1, "1");
        pick(R.id.bt_fragment_settings_contact_get_2, "2");

        click(R.id.bt_fragment_settings_contact_save_all);

        SharedPreferences prefs = MainApplication.getInstance().getSharedPreferences("x1DataXee7", 0);
        assertEquals("Ayse Kaya", prefs.getString("name1", null));
        assertEquals("05551112233", prefs.getString("number1", null));
        assertEquals("Ali Demir", prefs.getString("name2", null));
        assertEquals("05554445566", prefs.getString("number2", null));
        // Slot three was never picked; it is saved as an empty string, not left absent, or the
        // null default would come back.
        assertEquals("", prefs.getString("name3", null));
        @SuppressWarnings("unchecked")
        List<PhoneBook> book = (List<PhoneBook>) watch.read("contacts");
        assertEquals(2, book.size());
        assertEquals("Ayse Kaya", book.get(0).name);
        // Checking the second entry's number confirms the watch got the contacts in slot order.
        assertEquals("05554445566", book.get(1).phoneNumber);

        click(R.id.bt_fragment_settings_contact_del_all);

        assertEquals("", prefs.getString("name1", null));
        assertEquals("", prefs.getString("number2", null));
        assertEquals(0, ((List<?>) watch.read("contacts")).size());
    }
}
