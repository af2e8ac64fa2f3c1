// Stand-in for the IDO watch SDK (com.ido.ble, not served by any registry): only what the app calls.
package com.ido.ble.callback;

import com.ido.ble.bluetooth.connect.ConnectFailedReason;
import com.ido.ble.bluetooth.device.BLEDevice;

public class ConnectCallBack {
    public interface ICallBack {
        void onConnectStart();

        void onConnecting();

        void onRetry(int times);

        void onConnectSuccess();

        void onConnectFailed(ConnectFailedReason reason);

        void onConnectBreak();

        void onInDfuMode(BLEDevice device);

        void onDeviceInNotBindStatus();

        void onInitCompleted();
    }
}
