// Stand-in for the IDO watch SDK (com.ido.ble, not served by any registry): only what the app calls.
package com.ido.ble.data.manage.database;

/** One heart-rate sample (bpm). */
public class HealthHeartRateItem {
    private final int heartRaveValue;

    public HealthHeartRateItem(int heartRaveValue) {
        this.heartRaveValue = heartRaveValue;
    }

    public int getHeartRaveValue() {
        return heartRaveValue;
    }
}
