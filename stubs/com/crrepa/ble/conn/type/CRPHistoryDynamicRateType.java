// Stand-in for the CRP watch SDK (com.crrepa.ble, not served by any registry): only what the app calls.
package com.crrepa.ble.conn.type;

/** The kind of a dynamic heart-rate record (a parameter type of the app's listener only). */
public class CRPHistoryDynamicRateType {
}
