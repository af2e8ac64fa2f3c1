/*
 * Name of the main preferences file and the keys it stores for the linked device and the user's
 * profile and targets.
 */
package com.brimerix.xeefit.Consts;

public class PREF_FILES {
    /**
     * All the keys below live in this file. The device-specific files use their own names, so
     * equal key strings in those files do not clash with these.
     */
    public static final String PREF_FILE = "x1Data";

    public static final String DO_NOT_SHOW_AGAIN = "do_not_show_again";
    public static final String DEVICE_MAC ="device_mac";
    public static final String DEVICE_TYPE ="device_type";
    public static final String DEVICE_STATUS ="device_status";
    public static final String FIRST_CONNECTION_TIME ="first_connection_time";

    public static final String BIRTH_DATE = "birth_date";
    public static final String AGE = "age";
    public static final String SEX = "sex";
    public static final String STEP_TARGET = "step_target";
    public static final String CALORIE_TARGET = "calorie_target";
    public static final String SLEEP_TARGET = "sleep_target";
    public static final String WEIGHT = "weight";
    public static final String HEIGHT = "height";
    public static final String DEVICE_NAME = "device_name";
    public static final String VERSION_CODE = "version_code";

    /**
     * Values that stand for a missing entry: -1, null and false. Because false is also a normal
     * stored value, a stored false reads the same as a missing one.
     */
    public static final int NOT_EXIST_INT = -1;
    public static final String NOT_EXIST_STRING = null;
    public static final boolean NOT_EXIST_BOOLEAN = false;

}
