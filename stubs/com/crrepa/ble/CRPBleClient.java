// Stand-in for the CRP watch SDK (com.crrepa.ble, not served by any registry): only what the app calls.
package com.crrepa.ble;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.crrepa.ble.conn.CRPBleDevice;
import com.crrepa.ble.scan.bean.CRPScanDevice;
import com.crrepa.ble.scan.callback.CRPScanCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import standin.StandInWatch;

/** Scans for the stand-in watches in range and hands out one device per address. */
public class CRPBleClient {
    private static final Map<String, CRPBleDevice> DEVICES = new ConcurrentHashMap<>();

    private CRPBleClient() {
    }

    public static CRPBleClient create(Context context) {
        return new CRPBleClient();
    }

    public CRPBleDevice getBleDevice(String mac) {
        CRPBleDevice device = DEVICES.get(mac);
        if (device == null) {
            device = new CRPBleDevice(mac);
            DEVICES.put(mac, device);
        }
        return device;
    }

    /** Reports each watch in range, then the whole list once scanMillis have passed. */
    public boolean scanDevice(CRPScanCallback callback, long scanMillis) {
        List<CRPScanDevice> found = new ArrayList<>();
        for (StandInWatch watch : StandInWatch.inRange()) {
            CRPScanDevice device = new CRPScanDevice(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(watch.mac), watch.rssi);
            found.add(device);
            StandInWatch.later(() -> callback.onScanning(device));
        }
        new Handler(Looper.getMainLooper()).postDelayed(() -> callback.onScanComplete(found), scanMillis);
        return true;
    }
}
