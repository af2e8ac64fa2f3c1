/*
 * Holds flags shared by the device modules in one lazily created, lock-guarded singleton.
 * Connection and SyncHeart write the fields directly, and init does nothing.
 */
package com.brimerix.xeefit.Background.DeviceModule.Xee1;

public class Xee1Helper {
    private static Xee1Helper sInstance = null;
    private static final Object lock = new Object();

    public static Xee1Helper getInstance() {
        synchronized (Xee1Helper.lock)
        {
            if (sInstance == null) {
                sInstance = new Xee1Helper();
            }
            return sInstance;
        }
    }

    /**
     * Set by Connection on a connected status and by SyncHeart on read completion; cleared by
     * SyncHeart whenever read progress arrives.
     */
    public boolean isAsking = false;
    public boolean heartYesterday = false;
    public boolean heartYesterday1 = false;
    public boolean heartYesterday2 = false;
    public boolean heartYesterday3 = false;
    public boolean sleepYesterday = false;
    public boolean sleepYesterday1 = false;
    public boolean sleepYesterday2 = false;
    public boolean sleepYesterday3 = false;

    public void init() throws Exception{

    }
}
