/*
 * Sport session state codes 1 to 5. NOT_SET is non-final and uninitialized, so it reads 0.
 */
package com.brimerix.xeefit.Consts;

public class SPORT_STATUS {
    public static int NOT_SET;
    public static final int ON_START = 1;
    public static final int ON_STOP = 2;
    public static final int ON_SUCCESS = 3;
    public static final int ON_FAILED = 4;
    public static final int ON_GET_DATA = 5;
}
