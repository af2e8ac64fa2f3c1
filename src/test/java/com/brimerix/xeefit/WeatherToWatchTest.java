/*
 * Checks the path from the main activity's creation to the watch. The last known network location
 * is looked up in PlacesGeocoder. Its admin area goes as the city to the StandInWeatherServer,
 * which OpenWeatherMapHelper is pointed at through a system property, and the reply is written to
 * the paired watch. Before that, setUp connects the watch through BluetoothServiceManager using
 * the saved device preferences and grants the location permissions. Each test waits with
 * settleUntil, then reads the outcome from the watch and from the activity's log messages.
 */
package com.brimerix.xeefit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.brimerix.xeefit.Background.BluetoothServiceManager;
import com.brimerix.xeefit.Helper.DBHelper;
import com.kwabenaberko.openweathermaplib.implementation.OpenWeatherMapHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import standin.StandInWatch;
import standin.StandInWeatherServer;

/**
 * J5: MainActivity's create takes the last known location, the Geocoder's admin area for it, asks the
 * weather service (the stand-in server) for that city, and the paired Xee-3 gets its weather.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WeatherToWatchTest.PlacesGeocoder.class)
public class WeatherToWatchTest {

    /** The phone's geocoder: the admin area of the known place at a location. */
    @Implements(Geocoder.class)
    public static class PlacesGeocoder {
        /**
         * Static, so it outlives each test; tearDown clears it.
         */
        static final List<Address> PLACES = new ArrayList<>();

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            List<Address> found = new ArrayList<>();
            for (Address place : PLACES) {
                // Matches by exact double equality, so lastAt must use the same literals as place;
                // any other point yields an empty list.
                if (place.getLatitude() == latitude && place.getLongitude() == longitude && found.size() < maxResults) {
                    found.add(place);
                }
            }
            return found;
        }
    }

    private final StandInWeatherServer server = new StandInWeatherServer();
    private StandInWatch watch;

    @Before
    public void setUp() throws Exception {
        Screens.phoneWithBluetoothOn();
        server.start();
        server.put("Ankara", 23.4, 40, 803, "Clouds", "broken clouds");
        server.put("Izmir", 31.0, 55, 800, "Clear", "clear sky");
        // Set before any activity is built, so the helper's requests go to server.baseUrl().
        System.setProperty(OpenWeatherMapHelper.BASE_URL_PROPERTY, server.baseUrl());
        place("Ankara", 39.93, 32.86);
        // Atlantis has a place but no server entry, which is what the 404 test relies on.
        place("Atlantis", 10.0, -30.0);

        watch = StandInWatch.advertise("XEE-3", "C3:00:00:00:00:03", -55);
        // The MAC saved here is the advertised watch's, so the service created next can find it.
        MainApplication.getInstance().getSharedPreferences("x1Data", 0).edit().putString("device_mac", watch.mac)
                .putString("device_name", "Xee-3").putInt("device_type", 4).putBoolean("device_status", true)
                .putString("weight", "70.5").putInt("height", 175).putString("sex", "MAN").putString("birth_date", "1990-1-15").apply();
        Robolectric.buildService(BluetoothServiceManager.class).create();
        Screens.settle();
        // Fails setUp unless the service connected the watch, so a later weather failure cannot
        // come from a missing connection.
        assertTrue(DBHelper.getInstance().mDeviceModel.isDeviceConnected);
        shadowOf(MainApplication.getInstance()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @After
    public void tearDown() {
        DBHelper.getInstance().mDeviceModel.scheduleStop();
        System.clearProperty(OpenWeatherMapHelper.BASE_URL_PROPERTY);
        PlacesGeocoder.PLACES.clear();
        server.stop();
    }

    private static void place(String adminArea, double latitude, double longitude) {
        Address address = new Address(Locale.getDefault());
        address.setAdminArea(adminArea);
        address.setLatitude(latitude);
        address.setLongitude(longitude);
        PlacesGeocoder.PLACES.add(address);
    }

    /** The phone was last at this place. */
    private static void lastAt(double latitude, double longitude) {
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        shadowOf((LocationManager) MainApplication.getInstance().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location);
    }

    /** Runs the main looper until done holds (the answer comes from the server's thread), at most 5 s. */
    private static void settleUntil(BooleanSupplier done) throws InterruptedException {
        // Sleeps before each idle so that work posted from the server's thread has time to arrive.
        // It stops as soon as done holds or after 5 s, without failing, and leaves the assertions
        // to report a timeout.
        for (long end = System.currentTimeMillis() + 5000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static boolean logged(String message) {
        // Only exact message matches under this tag count.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MainActivityKIDS")) {
            if (item.msg.equals(message)) return true;
        }
        return false;
    }

    @Test
    public void theCityWeatherReachesTheWatch() throws Exception {
        lastAt(39.93, 32.86);

        Robolectric.buildActivity(MainActivity.class).setup();
        settleUntil(() -> watch.read("weather") != null);

        @SuppressWarnings("unchecked")
        List<int[]> weather = (List<int[]>) watch.read("weather");
        assertEquals(1, weather.size());
        // Clouds is code 6 of the Xee-3; 23.4 °C in Ankara, not Izmir's 31.
        assertEquals(6, weather.get(0)[0]);
        // 23.4 reads back as 23; Izmir's 31 would mean that the wrong city was asked.
        assertEquals(23, weather.get(0)[1]);
        assertTrue(logged("onSuccess"));
    }

    @Test
    public void aCityTheServiceDoesNotKnowEndsInOnFailure() throws Exception {
        lastAt(10.0, -30.0);

        Robolectric.buildActivity(MainActivity.class).setup();
        settleUntil(() -> logged("onFailure HTTP 404"));

        assertTrue(logged("onFailure HTTP 404"));
        // A failed lookup leaves the watch without any weather entry.
        assertNull(watch.read("weather"));
    }
}
