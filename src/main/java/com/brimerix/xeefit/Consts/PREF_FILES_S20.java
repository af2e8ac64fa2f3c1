/*
 * Preference file name and keys for one device family: notification switches, a sedentary reminder
 * window, and alarm fields.
 */
package com.brimerix.xeefit.Consts;

public class PREF_FILES_S20 {
    public static final String PREF_FILE = "x1DataS20";
    public static final String FACEBOOK = "facebook";
    public static final String TWITTER = "twitter";
    public static final String INSTAGRAM = "instagram";
    public static final String GMAIL = "gmail";
    public static final String WHATSAPP = "whatsapp";
    public static final String CALL = "call";
    public static final String SMS = "sms";

    /**
     * The start and end hour and minute of the window are kept as four separate keys.
     */
    public static final String SD_START_HOUR = "sd_start_hour";
    public static final String SD_START_MIN = "sd_start_min";
    public static final String SD_END_HOUR = "sd_end_hour";
    public static final String SD_END_MIN = "sd_end_min";

    public static final String SD_CONTROL = "sd_control";
    public static final String SD_INTERVAL = "sd_interval";

    /**
     * Alarm hour, minute, repeat, id and count keys.
     */
    public static final String AR_HOUR = "ar_hour";
    public static final String AR_MINUTE = "ar_minute";
    public static final String AR_REPEAT = "ar_repeat";
    public static final String AR_ID = "ar_id";
    public static final String AR_SIZE = "ar_size";

    /**
     * A missing int reads as 0 here, not -1 as in PREF_FILES, so it cannot be told apart from a
     * stored hour or minute of 0.
     */
    public static final int NOT_EXIST_INT = 0;
    public static final boolean NOT_EXIST_BOOLEAN = false;
}
