// Stand-in for the IDO watch SDK (com.ido.ble, not served by any registry): only what the app calls.
package com.ido.ble.data.manage.database;

/** A parameter type of the app's sync callback only; the app reads none of it. */
public class HealthSportItem {
}
