/*
 * Keeps the phone side of the wearable link alive as a sticky service. On creation it shows a
 * foreground notification (API 26 and up), restores the saved device from shared preferences into
 * DBHelper's shared device model, starts connecting to it, and makes sure a periodic WorkerRequest
 * job is queued. If READ_PHONE_STATE is granted, it also turns telephony call-state changes into
 * PHONE_STATUS values on DBHelper. On an answered, missed or ended incoming call it tells the
 * device model to stop its call notification. onStartCommand repeats the setup only when the
 * created flag is still false.
 */
package com.brimerix.xeefit.Background;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.brimerix.xeefit.Background.DeviceModule.DeviceFactory;
import com.brimerix.xeefit.Consts.DEVICE_TYPES;
import com.brimerix.xeefit.Consts.PHONE_STATUS;
import com.brimerix.xeefit.Consts.PREF_FILES;
import com.brimerix.xeefit.Helper.DBHelper;
import com.brimerix.xeefit.MainApplication;
import com.brimerix.xeefit.R;

import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

public class BluetoothServiceManager extends Service {

    private static final String TAG = "BLUETOOTH_SRV_MANAGER";

    //Worker variables
    private static final String TAG_WORKER = "DiyetsaatimWorker";
    /**
     * Unique work name; enqueueing under it with REPLACE cancels any earlier work of that name
     * before adding the new request.
     */
    private static final String WORKER_NAME = "DiyetsaatimWorkerRequest";
    /**
     * Minutes between worker runs; 15 is the shortest period WorkManager allows for periodic work.
     */
    private static final int REPEAT_INTERVAL = 15;

    //PhoneStateListener
    private static int lastState = TelephonyManager.CALL_STATE_IDLE;
    /**
     * Set to the current time on ringing and again on pickup; the class only writes it.
     */
    private static Date callStartTime;
    /**
     * True from ringing until the next idle state; at idle it decides whether the call counts as
     * ENDED.
     */
    private static boolean isIncoming;
    /**
     * Kept as a field so onDestroy can unregister the same listener it registered.
     */
    private TelephonyManager mTelephonyManager;
    /**
     * Set in onCreate so onStartCommand does not run initService and startWorkerJob a second time.
     */
    private boolean created = false;

    @Override
    public IBinder onBind(Intent intent) {
        Log.i(TAG, "SERVICE_ON_BIND");
        // Returning null means clients cannot bind; the service is only started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Log.d(TAG, "SERVICE_ON_CREATE");
        // Raised before setup, so a later onStartCommand skips initialisation even if setup fails
        // partway.
        created = true;
        initService();
        startWorkerJob();

        // PHONE-CALL
        mTelephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // Call states reach phoneStateListener once it listens, which needs READ_PHONE_STATE.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            // Without the permission no listener is registered, so mPhoneStatus is never updated
            // by this service.
            mTelephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    private void startWorkerJob() {
        Log.d(TAG, "APP_JOB_WORKER_STARTER");
        //starting job worker
        try {
            // get() blocks the calling thread, here the service's main thread, until WorkManager
            // answers; on interruption or failure the catch runs and no job is enqueued.
            List<WorkInfo> workInfos = WorkManager.getInstance(MainApplication.getInstance()).getWorkInfosByTag(TAG_WORKER).get();

            boolean isScheduled = isWorkScheduled(workInfos);

            // Enqueues only when no tagged job is RUNNING or ENQUEUED, so each service start does
            // not reset the 15-minute period.
            if (!isScheduled) {

                PeriodicWorkRequest.Builder myWorkBuilder = new PeriodicWorkRequest.Builder(WorkerRequest.class, REPEAT_INTERVAL, TimeUnit.MINUTES);
                myWorkBuilder.addTag(TAG_WORKER);
                PeriodicWorkRequest request = myWorkBuilder.build();
                WorkManager.getInstance(MainApplication.getInstance())
                        .enqueueUniquePeriodicWork(WORKER_NAME, ExistingPeriodicWorkPolicy.REPLACE, request);

            }
        } catch (ExecutionException | InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true if any entry is RUNNING or ENQUEUED; null or empty gives false. For [SUCCEEDED,
     * ENQUEUED] the loop goes false then true.
     */
    private boolean isWorkScheduled(List<WorkInfo> workInfos) {
        if (workInfos == null || workInfos.size() == 0) return false;
        boolean running = false;
        for (WorkInfo workInfo : workInfos) {
            running = running | workInfo.getState() == WorkInfo.State.RUNNING | workInfo.getState() == WorkInfo.State.ENQUEUED;
        }
        return running;
    }

    private void initService() {
        // notification
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel id is the package name, matching the channel created just below and set
            // again on the builder.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, (getPackageName()));

            NotificationChannel chan = new NotificationChannel(getPackageName(), getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH);
            // A null sound keeps the persistent foreground notification silent despite its high
            // importance.
            chan.setSound(null, null);
            NotificationManager manager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(chan);
            builder.setChannelId((getPackageName()));
            builder.setSmallIcon(R.drawable.ic_notification);
            Notification notification = builder.build();
            // Below API 26 this block is skipped, so the service runs without a foreground
            // notification.
            startForeground(1, notification);
        }

        // The device name, MAC and type are read from the "x1Data" preferences file.
        SharedPreferences sp = MainApplication.getInstance().getSharedPreferences("x1Data", Activity.MODE_PRIVATE);
        String deviceName = sp.getString("device_name", PREF_FILES.NOT_EXIST_STRING);
        String deviceMac = sp.getString("device_mac", PREF_FILES.NOT_EXIST_STRING);
        int deviceType = sp.getInt("device_type", PREF_FILES.NOT_EXIST_INT);

        // getString hands back the default reference itself when the key is missing
        if (deviceMac == PREF_FILES.NOT_EXIST_STRING) {
            //device not exist
            DBHelper.getInstance().mDeviceModel = DeviceFactory.getDevice(DEVICE_TYPES.XEE1);
            // With no saved MAC, a default XEE1 model is initialised, but no connection or
            // schedule is started.
            DBHelper.getInstance().mDeviceModel.deviceInit();
        } else {
            if (deviceType == PREF_FILES.NOT_EXIST_INT) {
                // A saved MAC with no saved type is treated as XEE1, and the type is written back
                // so the next start reads it directly.
                sp.edit().putInt("device_type", DEVICE_TYPES.XEE1).apply();
                DBHelper.getInstance().mDeviceModel = DeviceFactory.getDevice(DEVICE_TYPES.XEE1);
            } else {
                DBHelper.getInstance().mDeviceModel = DeviceFactory.getDevice(deviceType);
            }

            DBHelper.getInstance().mDeviceModel.deviceInit();
            // Order matters: the model is initialised, then connected with the saved MAC and name,
            // then its schedule is started.
            DBHelper.getInstance().mDeviceModel.deviceSearchConnect(deviceMac, deviceName);
            DBHelper.getInstance().mDeviceModel.scheduleInit();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG, "SERVICE_ON_START_COMMAND");
        if (!created) {
            initService();
            startWorkerJob();
        }
        // START_STICKY asks the system to recreate the service after killing it; on recreation
        // onCreate runs again with a null intent.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // mTelephonyManager is assigned in onCreate, so this runs after a normal create.
        mTelephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        Log.d(TAG, "SERVICE_ON_DESTROY");
    }

    // phone-Call Listener
    private final PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            // lastState is static, so a repeated state is ignored even across a recreated service
            // instance in the same process.
            if (lastState == state) {
                //No change, debounce extras
                return;
            }
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING:
                    isIncoming = true;
                    callStartTime = new Date();
                    Log.i(TAG, "INCOMING");
                    DBHelper.getInstance().mPhoneStatus = PHONE_STATUS.INCOMING;
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    //Transition of ringing->offhook is the pickup of an incoming call
                    if (lastState == TelephonyManager.CALL_STATE_RINGING) {
                        isIncoming = true;
                        callStartTime = new Date();
                        Log.i(TAG, "ANSWERED");
                        DBHelper.getInstance().mPhoneStatus = PHONE_STATUS.ANSWERED;
                        try {
                            // Any exception from the device model is swallowed, so the status
                            // change and the lastState update still happen.
                            DBHelper.getInstance().mDeviceModel.sendStopCallNotification();
                        } catch (Exception e) {
                        }
                        // The stored caller number is cleared once the call is picked up.
                        DBHelper.getInstance().mPhoneNumber = null;
                    }
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    //Went to idle-  this is the end of a call.  What type depends on previous state(s)
                    if (lastState == TelephonyManager.CALL_STATE_RINGING) {
                        //Ring but no pickup-  a miss
                        DBHelper.getInstance().mPhoneNumber = null;
                        // Ringing straight to idle means the call was not picked up.
                        DBHelper.getInstance().mPhoneStatus = PHONE_STATUS.MISSED;
                        try {
                            DBHelper.getInstance().mDeviceModel.sendStopCallNotification();
                        } catch (Exception e) {
                        }
                        Log.i(TAG, "MISSED");
                    } else if (isIncoming) {
                        // Reached on idle after offhook when the call began ringing. An outgoing
                        // call (idle to offhook to idle) has isIncoming false and sets no status.
                        Log.i(TAG, "ENDED");
                        DBHelper.getInstance().mPhoneStatus = PHONE_STATUS.ENDED;
                        try {
                            DBHelper.getInstance().mDeviceModel.sendStopCallNotification();
                        } catch (Exception e) {
                        }
                    }
                    // The call is over, so the next one (say an outgoing one) is not incoming.
                    isIncoming = false;
                    break;
            }
            // Recorded last so that every comparison above sees the previous state.
            lastState = state;
        }
    };
}
