// Stand-in for the FastBle library (com.clj.fastble, not served by any registry): only what the app calls.
package com.clj.fastble.callback;

/** Answer of BleManager.write, on the main thread. */
public abstract class BleWriteCallback {
    public abstract void onWriteSuccess(byte[] justWrite);

    public abstract void onWriteFailure();
}
