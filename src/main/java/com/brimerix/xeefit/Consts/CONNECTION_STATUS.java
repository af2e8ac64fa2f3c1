/*
 * Connection state codes 1 to 8. None of them are final, and NOT_SET has no initializer, so it
 * reads 0.
 */
package com.brimerix.xeefit.Consts;

public class CONNECTION_STATUS {
    public static int NOT_SET;
    public static int ON_CONNECT_START = 1;
    public static int ON_CONNECTING = 2;
    public static int ON_CONNECT_SUCCESS = 3;
    public static int ON_CONNECT_FAILED = 4;
    public static int ON_CONNECT_BREAK = 5;
    public static int ON_IN_DFU_MODE = 6;
    public static int ON_INIT_COMPLETED = 7;
    public static int ON_RETRY = 8;
}
