/*
 * Handles commands sent from the watch. init registers two listeners with VPOperateManager: one
 * for phone and music controls, and one for the find-phone request. A call reject is sent back to
 * the device and, where allowed, also ends the phone's call. Music buttons become media key
 * presses, and find-phone plays the alarm ringtone for ten seconds. None of this takes effect
 * until init has run.
 */
package com.brimerix.xeefit.Background.DeviceModule.Xee1.BluetoothModules;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.telecom.TelecomManager;
import android.util.Log;
import android.view.KeyEvent;

import androidx.core.app.ActivityCompat;

import com.veepoo.protocol.VPOperateManager;
import com.veepoo.protocol.listener.data.IDeviceControlPhoneModelState;
import com.veepoo.protocol.listener.data.IFindPhonelistener;
import com.brimerix.xeefit.MainApplication;
import com.brimerix.xeefit.Utils.WriteResponse;

public class DeviceControl {
    /**
     * Kept in a field so the delayed stop can reach the ringtone that findPhone started.
     */
    Ringtone ringtoneSound;
    private static DeviceControl mInstance = null;
    private static final Object lock = new Object();
    private WriteResponse writeResponse = new WriteResponse();
    private final static String TAG = "X1_CONTROL";

    public static DeviceControl getInstance() {
        synchronized (DeviceControl.lock)
        {
            if (mInstance == null) {
                mInstance = new DeviceControl();
            }
            return mInstance;
        }
    }

    public static boolean isInstance() {
        if (mInstance != null) {
            return true;
        }
        return false;
    }

    /**
     * Guards findPhone against overlapping requests; it is true from the moment a ringtone starts
     * until the delayed stop runs.
     */
    Boolean isPlaying = false;

    public void init() {
        VPOperateManager.getMangerInstance(MainApplication.getInstance()).settingDeviceControlPhone(new IDeviceControlPhoneModelState() {
            @Override
            public void inPttModel() {
                Log.i(TAG, "inPttModel");
            }

            @Override
            public void outPttModel() {
                Log.i(TAG, "outPttModel");
            }

            @Override
            public void rejectPhone() {
                // The device is told first, then the phone's own call is ended. Ending it needs
                // API 28 or later and the ANSWER_PHONE_CALLS permission; otherwise only the device
                // command goes out. Any exception from the telecom call is swallowed.
                VPOperateManager.getMangerInstance(MainApplication.getInstance()).offhookOrIdlePhone(writeResponse);
                try {
                    TelecomManager telecomManager =
                            (android.telecom.TelecomManager) MainApplication.getInstance().getSystemService(Context.TELECOM_SERVICE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        if (telecomManager != null && ActivityCompat.checkSelfPermission(MainApplication.getInstance(), Manifest.permission.ANSWER_PHONE_CALLS) == PackageManager.PERMISSION_GRANTED) {
                            telecomManager.endCall();
                        }
                    }

                } catch (Exception e) {

                }
            }

            @Override
            public void cliencePhone() {
                Log.i(TAG, "cliencePhone");
            }

            @Override
            public void knocknotify(int i) {
                Log.i(TAG, "knocknotify");
            }

            @Override
            public void sos() {
                Log.i(TAG, "sos");
            }

            @Override
            public void nextMusic() {
                Log.i(TAG, "nextMusic");
                AudioManager am = (AudioManager) MainApplication.getInstance().getSystemService(Context.AUDIO_SERVICE);
                // Each media action sends a key down followed by a key up, which together make one
                // full press. AudioManager delivers it to the active media session.
                am.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT));
                am.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_NEXT));
            }

            @Override
            public void previousMusic() {
                Log.i(TAG, "previousMusic");
                AudioManager am = (AudioManager) MainApplication.getInstance().getSystemService(Context.AUDIO_SERVICE);
                am.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PREVIOUS));
                am.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PREVIOUS));
            }

            @Override
            public void pauseAndPlayMusic() {
                Log.i(TAG, "pauseAndPlayMusic");
                AudioManager am = (AudioManager) MainApplication.getInstance().getSystemService(Context.AUDIO_SERVICE);
                am.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE));
                am.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE));
            }
        });

        VPOperateManager.getMangerInstance(MainApplication.getInstance()).settingFindPhoneListener(new IFindPhonelistener() {
            @Override
            public void findPhone() {
                Uri alarm = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
                // A second request while the ringtone plays is ignored. The first one stops after
                // 10000 ms, ten seconds, and only then can a new request start another.
                if (!isPlaying) {
                    isPlaying = true;
                    ringtoneSound = RingtoneManager.getRingtone(MainApplication.getInstance().getApplicationContext(), alarm);
                    ringtoneSound.play();
                    // new Handler() binds to the looper of the thread running findPhone, so the
                    // stop runs on that thread. That thread must have a looper, or the constructor
                    // throws.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            ringtoneSound.stop();
                            isPlaying = false;
                        }
                    }, 10000);
                }
            }
        });
    }
}
