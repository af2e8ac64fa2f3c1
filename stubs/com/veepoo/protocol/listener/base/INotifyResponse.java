package com.veepoo.protocol.listener.base;

/** Stand-in for the Veepoo SDK (not served by any registry): the watch's notifications are up (state 0) after a connect. */
public interface INotifyResponse {
    void notifyState(int state);
}
