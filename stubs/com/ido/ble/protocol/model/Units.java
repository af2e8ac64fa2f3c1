// Stand-in for the IDO watch SDK (com.ido.ble, not served by any registry): only what the app calls.
package com.ido.ble.protocol.model;

/** Display units: time mode and language code. */
public class Units {
    public int timeMode;
    public int language;
}
