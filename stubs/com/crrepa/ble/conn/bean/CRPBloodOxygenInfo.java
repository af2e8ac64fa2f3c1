// Stand-in for the CRP watch SDK (com.crrepa.ble, not served by any registry): only what the app calls.
package com.crrepa.ble.conn.bean;

/** A timed SpO2 record (a parameter type only; the app reads none of it). */
public class CRPBloodOxygenInfo {
}
