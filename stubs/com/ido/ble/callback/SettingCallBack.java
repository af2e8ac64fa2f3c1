// Stand-in for the IDO watch SDK (com.ido.ble, not served by any registry): only what the app calls.
package com.ido.ble.callback;

public class SettingCallBack {
    public enum SettingType {
        LONG_SIT, ALARM
    }

    public interface ICallBack {
        void onSuccess(SettingType type, Object value);

        void onFailed(SettingType type);
    }
}
