package com.veepoo.protocol.listener.base;

import com.inuker.bluetooth.library.model.BleGattProfile;

/** Stand-in for the Veepoo SDK (not served by any registry): the result of connectDevice (code 0 = connected). */
public interface IConnectResponse {
    void connectState(int code, BleGattProfile profile, boolean isOadModel);
}
