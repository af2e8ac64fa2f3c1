/*
 * Intervals for setup and sync tasks, grouped by prefix per device family. No unit is stated in
 * this class.
 */
package com.brimerix.xeefit.Consts;

public class SCHEDULE_TIMES {
    /**
     * Only SET_TIME and SET_NOTIFICATION are non-final, so other code can change them at runtime
     * while the rest stay fixed.
     */
    public static int SET_TIME = 3;
    public static final int SET_USER_INFO = 3;
    public static final int SET_TRAININGS = 3;
    public static final int SET_DEVICE_UNITS = 3;
    public static int SET_NOTIFICATION = 3;

    public static final int SET_STEP_TARGET = 3;
    public static final int SYNC_GET_INFO = 3;
    public static final int UNBIND_DEVICE = 3;

    public static final int SYNC_CONNECTION = 60;
    public static final int SYNC_SERVICE_CONNECTION = 60;

    public static final int SYNC_HEALTH_DATA_TIME = 60;
    public static final int SYNC_STEP_DATA_TIME = 60;
    public static final int SYNC_SPORT_DATA_TIME = 60;
    public static final int SYNC_SLEEP_DATA_TIME = 60;

    /**
     * The LW-prefixed values are used in place of the general SYNC values for that family: health
     * 20, steps 10, connection 30.
     */
    public static final int LW_SYNC_HEALTH_DATA_TIME = 20;
    public static final int LW_SYNC_STEP_DATA_TIME = 10;
    public static final int LW_SYNC_SPORT_DATA_TIME = 60;
    public static final int LW_SYNC_SLEEP_DATA_TIME = 60;
    public static final int LW_SYNC_CONNECTION = 30;

    public static final int MAIN_SYNC_TIME = 5;

    /**
     * At 600 it is ten times SYNC_SERVICE_CONNECTION.
     */
    public static final int SYNC_NOTIFICATION_SERVICE = 600;

    /**
     * The XEE_7 set adds a blood interval that no other family has here.
     */
    public static final int XEE_7_SYNC_CONNECTION = 40;
    public static final int XEE_7_SYNC_HEALTH_DATA_TIME = 10;
    public static final int XEE_7_SYNC_STEP_DATA_TIME = 30;
    public static final int XEE_7_SYNC_SPORT_DATA_TIME = 10;
    public static final int XEE_7_SYNC_SLEEP_DATA_TIME = 20;
    public static final int XEE_7_SYNC_BLOOD = 10;
    public static final int XEE_7_MAIN_SYNC_TIME = 10;

}
