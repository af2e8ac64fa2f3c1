/*
 * Notification kind ids 1 to 8. They are numbered differently from INTERCEPTED_NOTIFICATION_CODE,
 * so a value from one set cannot be passed as the other without converting it.
 */
package com.brimerix.xeefit.Consts;

public class NOTIFICATION {
    public static final int CALL = 1;
    public static final int SMS = 2;
    public static final int FACEBOOK = 3;
    public static final int TWITTER = 4;
    public static final int LINKEDIN = 5;
    public static final int WHATSAPP = 6;
    public static final int INSTAGRAM = 7;
    public static final int GMAIL = 8;
}
