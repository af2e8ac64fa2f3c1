/*
 * Keys and what-codes for messages to NotificationCatcherService. EVENT_VALUE keys the Bundle's
 * NotificationModel.
 */
package com.brimerix.xeefit.Consts;

public class MESSAGE_TAGS {
    public static final String EVENT_NAME = "com.brimerix.xeefit";
    public static final String EVENT_VALUE = "Value";
    public static final String EVENT_TYPE = "Type";


    /**
     * These go in Message.what and select the handler's branch.
     */
    public static final int TYPE_MESSAGE = 1;
    public static final int TYPE_CALL = 2;
    public static final int TYPE_STOP_CALL = 3;

}
