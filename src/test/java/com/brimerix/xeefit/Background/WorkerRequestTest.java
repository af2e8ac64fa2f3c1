/*
 * Tests the periodic worker that the Bluetooth service enqueues. setUp builds the service from the
 * intent the Application queued, checks that one tagged work is enqueued and that its first run
 * started the service, then lists the notification listener in the secure settings. Each test sets
 * which services the activity manager reports as running, marks the period delay met, and reads
 * the queue of started services.
 */
package com.brimerix.xeefit.Background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

import androidx.test.core.app.ApplicationProvider;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.brimerix.xeefit.Background.NotificationService.AppNotificationManager;
import com.brimerix.xeefit.Helper.DBHelper;
import com.brimerix.xeefit.MainApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** J22: the service enqueues the periodic worker; each period it restarts the service and the listener that are not running. */
@RunWith(RobolectricTestRunner.class)
public class WorkerRequestTest {

    private MainApplication app;
    private WorkInfo work;

    @Before
    public void setUp() throws Exception {
        app = ApplicationProvider.getApplicationContext();
        WorkManagerTestInitHelper.initializeTestWorkManager(app);
        // The service the Application started enqueues the worker as it is created.
        Robolectric.buildService(BluetoothServiceManager.class, shadowOf(app).getNextStartedService()).create();
        // The work is looked up by its tag, the worker's class name, and exactly one must be
        // enqueued.
        List<WorkInfo> works = WorkManager.getInstance(app).getWorkInfosByTag(WorkerRequest.class.getName()).get();
        assertEquals(1, works.size());
        work = works.get(0);
        assertEquals(WorkInfo.State.ENQUEUED, work.getState());
        // A periodic work's first run comes at once: it restarted the service nothing reported running.
        assertEquals(BluetoothServiceManager.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // Nothing else was started, so the started-service queue is empty before any test runs.
        assertNull(shadowOf(app).getNextStartedService());
        // Puts the listener's flattened component name in the enabled_notification_listeners
        // secure setting before any period run.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, AppNotificationManager.class).flattenToString());
    }

    @After
    public void tearDown() {
        DBHelper.getInstance().mDeviceModel.scheduleStop();
    }

    /**
     * Replaces the activity manager's running-service list with one entry per class. Called with
     * no arguments, it reports nothing as running.
     */
    private void running(Class<?>... services) {
        List<ActivityManager.RunningServiceInfo> infos = new ArrayList<>();
        for (Class<?> service : services) {
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.service = new ComponentName(app, service);
            infos.add(info);
        }
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(infos);
    }

    @Test
    public void periodRestartsTheServiceAndTheListenerWhenTheyAreNotRunning() throws Exception {
        running();
        // Marking the period delay met makes the worker run once more.
        WorkManagerTestInitHelper.getTestDriver(app).setPeriodDelayMet(work.getId());

        // The order is asserted: the service comes first, then the listener, because started
        // services are read in the order they were queued.
        assertEquals(BluetoothServiceManager.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(AppNotificationManager.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // The period also leaves the listener component enabled in the package manager.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                app.getPackageManager().getComponentEnabledSetting(new ComponentName(app, AppNotificationManager.class)));
        // The work stays scheduled for the next period.
        assertEquals(WorkInfo.State.ENQUEUED, WorkManager.getInstance(app).getWorkInfoById(work.getId()).get().getState());
    }

    @Test
    public void periodLeavesRunningServicesAlone() {
        running(BluetoothServiceManager.class, AppNotificationManager.class);
        WorkManagerTestInitHelper.getTestDriver(app).setPeriodDelayMet(work.getId());

        // With both services reported running, the period starts nothing.
        assertNull(shadowOf(app).getNextStartedService());
    }
}
