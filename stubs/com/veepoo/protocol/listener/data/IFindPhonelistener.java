package com.veepoo.protocol.listener.data;

/** Stand-in for the Veepoo SDK (not served by any registry): the watch asks the phone to ring. */
public interface IFindPhonelistener {
    void findPhone();
}
