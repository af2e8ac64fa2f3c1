// Stand-in for the FastBle library (com.clj.fastble, not served by any registry): only what the app calls.
package com.clj.fastble.callback;

import com.clj.fastble.data.BleDevice;

/** Answers of BleManager.connect, on the main thread; onDisConnected when the watch is lost. */
public abstract class BleGattCallback {
    public abstract void onConnectFail(BleDevice bleDevice);

    public abstract void onConnectSuccess(BleDevice bleDevice);

    public abstract void onDisConnected(BleDevice bleDevice);
}
