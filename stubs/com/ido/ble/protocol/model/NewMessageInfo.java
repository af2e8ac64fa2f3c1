// Stand-in for the IDO watch SDK (com.ido.ble, not served by any registry): only what the app calls.
package com.ido.ble.protocol.model;

/** A message pushed to the watch; type names the app it comes from. */
public class NewMessageInfo {
    public int type;
    public String name;
    public String content;
}
