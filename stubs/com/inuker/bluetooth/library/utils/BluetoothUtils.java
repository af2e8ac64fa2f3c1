package com.inuker.bluetooth.library.utils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;

import standin.StandInWatch;

/** Stand-in for BluetoothKit (com.inuker, not served by any registry): the phone's Bluetooth radio state, and a watch's link state
 * (BluetoothProfile.STATE_CONNECTED = 2 while the stand-in watch with that MAC is connected).
 */
public class BluetoothUtils {
    public static boolean isBluetoothEnabled() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    public static int getConnectStatus(String mac) {
        StandInWatch watch = StandInWatch.find(mac);
        return watch != null && watch.isConnected() ? BluetoothProfile.STATE_CONNECTED : BluetoothProfile.STATE_DISCONNECTED;
    }
}
