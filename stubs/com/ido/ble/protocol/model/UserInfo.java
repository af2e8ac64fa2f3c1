// Stand-in for the IDO watch SDK (com.ido.ble, not served by any registry): only what the app calls.
package com.ido.ble.protocol.model;

/** The wearer: gender 0 man / 1 woman, birth date, height cm, weight kg. */
public class UserInfo {
    public int gender;
    public int year;
    public int month;
    public int day;
    public int height;
    public int weight;
}
