/*
 * Preference file name and keys for one device family's settings: on/off switches per notification
 * source and up to ten stored contacts.
 */
package com.brimerix.xeefit.Consts;

public class PREF_FILES_LW03 {
    public static final String INSTAGRAM = "instagram";
    public static final String WHATSAPP = "whatsapp";
    public static final String CALL = "call";
    public static final String SMS = "sms";
    public static final String FACEBOOK = "facebook";
    public static final String GMAIL = "gmail";
    public static final String TWITTER = "twitter";

    /**
     * The contacts are numbered 1 to 10, each with a name key and a number key that share the same
     * index.
     */
    public static final String CONTACT_NAME_1 = "name1";
    public static final String CONTACT_NUMBER_1 = "number1";

    public static final String CONTACT_NAME_2 = "name2";
    public static final String CONTACT_NUMBER_2 = "number2";

    public static final String CONTACT_NAME_3 = "name3";
    public static final String CONTACT_NUMBER_3 = "number3";

    public static final String CONTACT_NAME_4 = "name4";
    public static final String CONTACT_NUMBER_4 = "number4";

    public static final String CONTACT_NAME_5 = "name5";
    public static final String CONTACT_NUMBER_5 = "number5";

    public static final String CONTACT_NAME_6 = "name6";
    public static final String CONTACT_NUMBER_6 = "number6";

    public static final String CONTACT_NAME_7 = "name7";
    public static final String CONTACT_NUMBER_7 = "number7";

    public static final String CONTACT_NAME_8 = "name8";
    public static final String CONTACT_NUMBER_8 = "number8";

    public static final String CONTACT_NAME_9 = "name9";
    public static final String CONTACT_NUMBER_9 = "number9";

    public static final String CONTACT_NAME_10 = "name10";
    public static final String CONTACT_NUMBER_10 = "number10";

    public static final String LINKEDIN = "linkedin";
    /**
     * The key strings match those in PREF_FILES_XEE_7, and only this file name keeps the two
     * families' values apart.
     */
    public static final String PREF_FILE = "x1DataLw03";

    /**
     * An empty string marks a missing text entry here, unlike the null used in PREF_FILES, so an
     * absent key and a stored empty value look the same.
     */
    public static final String NOT_EXIST_STRING = "";
    public static final boolean NOT_EXIST_BOOLEAN = false;
}
