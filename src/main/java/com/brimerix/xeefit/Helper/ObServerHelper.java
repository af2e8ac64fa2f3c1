/*
 * Routes string messages from producers to listeners grouped by event kind. Each kind uses the
 * same register, notify and unregister trio on its own list: register refuses a callback already
 * present by equals, notify calls each listener's action in registration order on the calling
 * thread, and unregister removes a present callback. Notify holds the kind's lock while listeners
 * run, so a slow action delays register and unregister for that kind until delivery finishes.
 */
package com.brimerix.xeefit.Helper;

import com.brimerix.xeefit.Helper.Callback.GeneralChangeCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton with five independent listener lists: sport, sleep, heart, step and connect. Each list
 * has its own lock, so events of one kind never wait on another kind.
 */
public class ObServerHelper {
    /**
     * Separate from the per-kind locks; it only guards the creation in getInstance.
     */
    private static final Object lock = new Object();
    // Singleton Zone
    private static ObServerHelper sInstance;
    /**
     * Plain ArrayList. Registering, notifying and unregistering all hold mLockSportObserver.
     */
    private final List<GeneralChangeCallback> mSportListener = new ArrayList();
    private final Object mLockSportObserver = new Object();
    private final List<GeneralChangeCallback> mSleepListener = new ArrayList();
    /**
     * Each lock object here pairs with the list declared just before it; no method synchronizes on
     * a list itself.
     */
    private final Object mLockSleepObserver = new Object();
    private final List<GeneralChangeCallback> mHeartListener = new ArrayList();
    private final Object mLockHeartObserver = new Object();
    private final List<GeneralChangeCallback> mStepListener = new ArrayList();
    private final Object mLockStepObserver = new Object();
    private final List<GeneralChangeCallback> mConnectListener = new ArrayList();
    private final Object mLockConnectObserver = new Object();

    public static ObServerHelper getInstance() {
        synchronized (lock) {
            if (sInstance == null) {
                sInstance = new ObServerHelper();
            }
            return sInstance;
        }
    }
    //------------------------------------- Sport Events -------------------------------------------
    public boolean registerSportData(GeneralChangeCallback callback) {
        synchronized (mLockSportObserver) {
            try {
                // contains uses equals, so a second registration of an equal callback returns
                // false and leaves the list unchanged; ArrayList.add always returns true, so true
                // means it was newly added.
                if (mSportListener.contains(callback))
                    return false;
                else
                    return mSportListener.add(callback);
            } catch (Exception e) {
                // Failure returns false without logging, unlike the unregister methods, which
                // print the stack trace.
                return false;
            }
        }
    }

    public void notifySportDataObservers(String message) {
        synchronized (mLockSportObserver) {
            // size() is re-read on each pass, so a listener added from inside an action on the
            // same thread (monitors are reentrant) is also called this round. An exception from an
            // action leaves the loop, skips the remaining listeners and reaches the caller; the
            // lock is released as the block exits.
            for (int i = 0; i < mSportListener.size(); i++) {
                mSportListener.get(i).action(message);
            }
        }
    }

    public boolean unregisterSportData(GeneralChangeCallback callback) {
        synchronized (mLockSportObserver) {
            try {
                // Because register refuses duplicates, at most one equal entry exists, so removing
                // the first match takes the callback out of the list entirely.
                if (mSportListener.contains(callback))
                    return mSportListener.remove(callback);
                else
                    return false;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
    }

    //------------------------------------ Sleep Events --------------------------------------------
    public boolean registerSleepData(GeneralChangeCallback callback) {
        // Same rules as the sport methods, applied to the sleep list under its own lock, so sleep
        // registration never waits on a sport delivery.
        synchronized (mLockSleepObserver) {
            try {
                if (mSleepListener.contains(callback))
                    return false;
                else
                    return mSleepListener.add(callback);
            } catch (Exception e) {
                return false;
            }
        }
    }

    public void notifySleepDataObservers(String message) {
        synchronized (mLockSleepObserver) {
            for (int i = 0; i < mSleepListener.size(); i++) {
                // Runs in registration order; a throwing listener stops delivery to those after
                // it.
                mSleepListener.get(i).action(message);
            }
        }
    }

    public boolean unregisterSleepData(GeneralChangeCallback callback) {
        synchronized (mLockSleepObserver) {
            try {
                if (mSleepListener.contains(callback))
                    return mSleepListener.remove(callback);
                else
                    return false;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
    }

    //------------------------------------ Heart Events --------------------------------------------
    public boolean registerHeartData(GeneralChangeCallback callback) {
        // Heart registration mirrors sport: a callback already present by equals is refused and
        // false is returned.
        synchronized (mLockHeartObserver) {
            try {
                if (mHeartListener.contains(callback))
                    return false;
                else
                    return mHeartListener.add(callback);
            } catch (Exception e) {
                return false;
            }
        }
    }

    public void notifyHeartDataObservers(String message) {
        synchronized (mLockHeartObserver) {
            for (int i = 0; i < mHeartListener.size(); i++) {
                // Heart messages reach only heart listeners; a callback registered for several
                // kinds is called once per kind notified.
                mHeartListener.get(i).action(message);
            }
        }
    }

    public boolean unregisterHeartData(GeneralChangeCallback callback) {
        synchronized (mLockHeartObserver) {
            try {
                if (mHeartListener.contains(callback))
                    return mHeartListener.remove(callback);
                else
                    return false;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
    }

    //------------------------------------ Step Events --------------------------------------------
    public boolean registerStepData(GeneralChangeCallback callback) {
        // The step list uses its own lock; false means the callback was already present or adding
        // threw.
        synchronized (mLockStepObserver) {
            try {
                if (mStepListener.contains(callback))
                    return false;
                else
                    return mStepListener.add(callback);
            } catch (Exception e) {
                return false;
            }
        }
    }

    public void notifyStepDataObservers(String message) {
        synchronized (mLockStepObserver) {
            for (int i = 0; i < mStepListener.size(); i++) {
                // Each step listener runs on the thread that called notify, while the step lock is
                // held.
                mStepListener.get(i).action(message);
            }
        }
    }

    public boolean unregisterStepData(GeneralChangeCallback callback) {
        synchronized (mLockStepObserver) {
            try {
                if (mStepListener.contains(callback))
                    return mStepListener.remove(callback);
                else
                    return false;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
    }

    //--------------------------------------- Connect Events ---------------------------------------
    public boolean registerConnect(GeneralChangeCallback callback) {
        // Connect listeners are tracked apart from the data kinds, so connection events and data
        // events can be delivered at the same time on different threads.
        synchronized (mLockConnectObserver) {
            try {
                if (mConnectListener.contains(callback))
                    return false;
                else
                    return mConnectListener.add(callback);
            } catch (Exception e) {
                return false;
            }
        }
    }

    public void notifyConnectObservers(String message) {
        synchronized (mLockConnectObserver) {
            for (int i = 0; i < mConnectListener.size(); i++) {
                // An empty list makes this a no-op; the message is passed to every listener
                // unchanged.
                mConnectListener.get(i).action(message);
            }
        }
    }

    public boolean unregisterConnect(GeneralChangeCallback callback) {
        synchronized (mLockConnectObserver) {
            try {
                // Returns false both when the callback was never registered and when removal
                // throws.
                if (mConnectListener.contains(callback))
                    return mConnectListener.remove(callback);
                else
                    return false;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
    }
}
