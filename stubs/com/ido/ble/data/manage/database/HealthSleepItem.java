// Stand-in for the IDO watch SDK (com.ido.ble, not served by any registry): only what the app calls.
package com.ido.ble.data.manage.database;

/** One stretch of a night: its kind (deep, light) and length. */
public class HealthSleepItem {
    private final String kind;
    private final int minutes;

    public HealthSleepItem(String kind, int minutes) {
        this.kind = kind;
        this.minutes = minutes;
    }

    @Override
    public String toString() {
        return kind + " " + minutes + " min";
    }
}
