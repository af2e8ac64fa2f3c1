package com.veepoo.protocol.util;

import android.util.Log;

/** Stand-in for the Veepoo SDK (not served by any registry): switches the SDK's own log lines on or off. */
public class VPLogger {
    private static boolean debug;

    public static void setDebug(boolean debug) {
        VPLogger.debug = debug;
    }

    public static void log(String line) {
        if (debug) {
            Log.d("VPOperateManager", line);
        }
    }
}
