package com.szfission.wear.sdk;

import android.content.Context;

/**
 * Stand-in for the AnyWear SDK (not served by any registry): its start-up only, which keeps the
 * application context and the settings; the stand-in watch needs nothing else from it.
 */
public class AnyWear {

    private static Context context;
    private static AnyWearConfig config;

    public static void init(Context context, AnyWearConfig config) {
        AnyWear.context = context.getApplicationContext();
        AnyWear.config = config;
    }
}
