/*
 * Source codes for intercepted notifications, sent as Message.arg1 to NotificationCatcherService.
 * That service forwards 1 to 5 and 7 unchanged as the device notification type and routes 10 to
 * SMS.
 */
package com.brimerix.xeefit.Consts;

public class INTERCEPTED_NOTIFICATION_CODE {
    public static final int FACEBOOK_CODE = 1;
    public static final int WHATSAPP_CODE = 2;
    public static final int INSTAGRAM_CODE = 3;
    public static final int TWITTER_CODE = 4;
    public static final int LINKED_IN_CODE = 5;
    /**
     * No code is 6. Codes 8 and 9 have no branch in the service's handler.
     */
    public static final int CALL_NOTIFICATIONS_CODE = 9;
    public static final int OTHER_NOTIFICATIONS_CODE = 8;
    public static final int GMAIL_PACK_CODE = 7;
    public static final int SMS_NOTIFICATIONS_CODE = 10;

}
