// Stand-in for the IDO watch SDK (com.ido.ble, not served by any registry): only what the app calls.
package com.ido.ble.protocol.model;

/** The watch clock; monuth is the month 1-12. */
public class SystemTime {
    public int year;
    public int monuth;
    public int day;
    public int hour;
    public int minute;
    public int second;
    public int week;
}
