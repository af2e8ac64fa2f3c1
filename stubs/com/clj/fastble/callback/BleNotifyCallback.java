// Stand-in for the FastBle library (com.clj.fastble, not served by any registry): only what the app calls.
package com.clj.fastble.callback;

/** Answers of BleManager.notify, then every frame the watch notifies, on the main thread. */
public abstract class BleNotifyCallback {
    public abstract void onNotifySuccess();

    public abstract void onCharacteristicChanged(byte[] data);
}
