/*
 * A periodic WorkManager job, queued by BluetoothServiceManager, that restarts missing background
 * services. Each run starts BluetoothServiceManager through MainApplication if it is not found
 * among running services. Next, if this app is an enabled notification listener but
 * AppNotificationManager is not running, it toggles that component off and on. On API 24 and up it
 * then starts the component and requests a rebind. The job always reports success.
 */
package com.brimerix.xeefit.Background;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.service.notification.NotificationListenerService;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.brimerix.xeefit.Background.NotificationService.AppNotificationManager;
import com.brimerix.xeefit.MainApplication;

public class WorkerRequest extends Worker {

    private final static String TAG = "WORKER_REQUEST";

    //Notification service
    private static final String ENABLED_NOTIFICATION_LISTENERS = "enabled_notification_listeners";

    public WorkerRequest(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public Result doWork() {

        serviceControl();

        // Success is returned whatever serviceControl found, so WorkManager never retries a run
        // and just waits for the next period.
        return Result.success();
    }

    /**
     * Disables and then re-enables the listener component; ending on enabled leaves it usable, and
     * DONT_KILL_APP keeps the app process alive during each change.
     */
    private void toggleNotificationListenerService() {
        PackageManager pm = MainApplication.getInstance().getPackageManager();
        pm.setComponentEnabledSetting(new ComponentName(MainApplication.getInstance(), AppNotificationManager.class),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);

        pm.setComponentEnabledSetting(new ComponentName(MainApplication.getInstance(), AppNotificationManager.class),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }

    private void serviceControl() {
        //Control bluetooth service
        if (!isServiceRunning(BluetoothServiceManager.class)) {
            // Starting is delegated to MainApplication, whose startBluetoothServiceManager decides
            // how the service is launched.
            MainApplication.getInstance().startBluetoothServiceManager();
        }

        //Control notification service
        if (isNotificationServiceEnabled()) {
            // Checked only when the user has granted listener access; otherwise the listener is
            // left alone.
            if (!isServiceRunning(AppNotificationManager.class)) {

                toggleNotificationListenerService();
                // requestRebind exists only from API 24, so older versions stop after the
                // component toggle.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    MainApplication.getInstance().startService(new Intent(MainApplication.getInstance(), AppNotificationManager.class));
                    try {
                        // Any exception from the rebind request is swallowed, so the run still
                        // ends in success.
                        NotificationListenerService.requestRebind(new ComponentName(MainApplication.getInstance(), AppNotificationManager.class));
                    } catch (Exception e) {
                    }
                    Log.d(TAG, "requestRebind");
                }

            }
        }
    }

    private boolean isNotificationServiceEnabled() {
        String pkgName = MainApplication.getInstance().getPackageName();
        final String flat = Settings.Secure.getString(MainApplication.getInstance().getContentResolver(), ENABLED_NOTIFICATION_LISTENERS);
        if (!TextUtils.isEmpty(flat)) {
            // For example, "a.b/.X:c.d/.Y" splits into two entries, each unflattened on its own.
            final String[] names = flat.split(":");
            for (int i = 0; i < names.length; i++) {
                // unflattenFromString returns null for a malformed entry, and that entry is
                // skipped.
                final ComponentName cn = ComponentName.unflattenFromString(names[i]);
                if (cn != null) {
                    // Only the package is compared, so any listener component from this package
                    // counts as enabled.
                    if (TextUtils.equals(pkgName, cn.getPackageName())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private boolean isServiceRunning(Class<?> serviceClass) {
        // A null ActivityManager makes this report the service as not running.
        ActivityManager manager = (ActivityManager) MainApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null) {
            // Integer.MAX_VALUE asks for every entry the system will return; since API 26 that
            // list covers only this app's own services.
            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                // Matches on the fully qualified class name of each running service.
                if (serviceClass.getName().equals(service.service.getClassName())) {
                    return true;
                }
            }
        }
        return false;
    }
}
