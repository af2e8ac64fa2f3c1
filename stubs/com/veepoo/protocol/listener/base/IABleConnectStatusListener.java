package com.veepoo.protocol.listener.base;

/** Stand-in for the Veepoo SDK (not served by any registry): the link to a watch changed (16 connected, 32 lost). */
public interface IABleConnectStatusListener {
    void onConnectStatusChanged(String mac, int status);
}
