package com.veepoo.protocol.listener.data;

/** Stand-in for the Veepoo SDK (not served by any registry): keys pressed on the watch that act on the phone. */
public interface IDeviceControlPhoneModelState {
    void inPttModel();

    void outPttModel();

    void rejectPhone();

    void cliencePhone();

    void knocknotify(int type);

    void sos();

    void nextMusic();

    void previousMusic();

    void pauseAndPlayMusic();
}
