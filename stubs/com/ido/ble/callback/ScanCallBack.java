// Stand-in for the IDO watch SDK (com.ido.ble, not served by any registry): only what the app calls.
package com.ido.ble.callback;

import com.ido.ble.bluetooth.device.BLEDevice;

public class ScanCallBack {
    public interface ICallBack {
        void onStart();

        void onFindDevice(BLEDevice device);

        void onScanFinished();
    }
}
