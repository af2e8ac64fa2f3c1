// Stand-in for the IDO watch SDK (com.ido.ble, not served by any registry): only what the app calls.
package com.ido.ble.protocol.model;

/** A ringing call: the caller's name. */
public class IncomingCallInfo {
    public String name;
}
