// Stand-in for the IDO watch SDK (com.ido.ble, not served by any registry): only what the app calls.
package com.ido.ble.callback;

public class DeviceControlAppCallBack {
    public enum DeviceControlEventType {
        NEXT, PREVIOUS, PAUSE, REJECT_PHONE
    }

    public interface ICallBack {
        void onControlEvent(DeviceControlEventType type);

        void onAntiLostNotice(boolean start, long time);

        void onFindPhone(boolean start, long time);

        void onOneKeySOS(boolean start, long time);
    }
}
