// Stand-in for the FastBle library (com.clj.fastble, not served by any registry): only what the app calls.
// It reaches the stand-in watch: a scan reports the watches in range, a write hands the bytes to the
// watch, and the frames the watch sends reach the notify callback. The watches FastBle reaches are
// Xee-3 watches, so a connect gives the watch the Xee-3 frame responder. An asked-for disconnect or
// destroy is not reported back through onDisConnected; a lost watch is.
package com.clj.fastble;

import android.app.Application;

import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import standin.StandInWatch;
import standin.Xee3FrameResponder;

public class BleManager {
    private static final BleManager INSTANCE = new BleManager();
    private static final Xee3FrameResponder XEE3 = new Xee3FrameResponder();
    private final Map<String, StandInWatch> connected = new ConcurrentHashMap<>();
    private final Map<String, BleNotifyCallback> notifyCallbacks = new ConcurrentHashMap<>();

    public static BleManager getInstance() {
        return INSTANCE;
    }

    /** Nothing to set up: the stand-in watch needs no context. */
    public void init(Application application) {
    }

    /** Drops every connection and notify callback. */
    public void destroy() {
        for (StandInWatch watch : connected.values()) {
            watch.disconnect();
        }
        connected.clear();
        notifyCallbacks.clear();
    }

    /** Reports each watch in range, then the whole list. */
    public void scan(BleScanCallback callback) {
        StandInWatch.later(() -> {
            callback.onScanStarted(true);
            List<BleDevice> found = new ArrayList<>();
            for (StandInWatch watch : StandInWatch.inRange()) {
                BleDevice device = new BleDevice(watch.name, watch.mac, watch.rssi);
                found.add(device);
                callback.onLeScan(device);
                callback.onScanning(device);
            }
            callback.onScanFinished(found);
        });
    }

    public void connect(String mac, BleGattCallback callback) {
        StandInWatch.later(() -> {
            StandInWatch watch = StandInWatch.find(mac);
            BleDevice device = watch == null ? new BleDevice(null, mac, 0) : new BleDevice(watch.name, watch.mac, watch.rssi);
            if (watch == null || !watch.connect(new StandInWatch.Listener() {
                @Override
                public void onEvent(String event, int... values) {
                    XEE3.onWatchEvent(watch, event, values);
                }

                @Override
                public void onFrame(byte[] frame) {
                    BleNotifyCallback notify = notifyCallbacks.get(watch.mac);
                    if (notify != null) notify.onCharacteristicChanged(frame);
                }

                @Override
                public void onDisconnected() {
                    connected.remove(watch.mac);
                    notifyCallbacks.remove(watch.mac);
                    callback.onDisConnected(device);
                }
            })) {
                callback.onConnectFail(device);
                return;
            }
            watch.setFrameResponder(XEE3);
            connected.put(watch.mac, watch);
            callback.onConnectSuccess(device);
        });
    }

    public boolean isConnected(BleDevice device) {
        StandInWatch watch = connected.get(device.getMac());
        return watch != null && watch.isConnected();
    }

    public void notify(BleDevice device, BleNotifyCallback callback) {
        notifyCallbacks.put(device.getMac(), callback);
        StandInWatch.later(callback::onNotifySuccess);
    }

    /** The watch gets the bytes as one frame; empty frames are written as they are. */
    public void write(BleDevice device, byte[] data, BleWriteCallback callback) {
        StandInWatch watch = connected.get(device.getMac());
        if (watch == null || !watch.isConnected()) {
            StandInWatch.later(callback::onWriteFailure);
            return;
        }
        watch.receiveFrame(data);
        StandInWatch.later(() -> callback.onWriteSuccess(data));
    }

    public void disconnect(BleDevice device) {
        StandInWatch watch = connected.remove(device.getMac());
        notifyCallbacks.remove(device.getMac());
        if (watch != null) watch.disconnect();
    }
}
