/*
 * Integer ids for device models. XEE5 takes 1 and XEE1 to XEE4 take 2 to 5, so the number after
 * XEE is not the id.
 */
package com.brimerix.xeefit.Consts;

public class DEVICE_TYPES {
    public static final int XEE5 = 1;
    public static final int XEE1 = 2;
    public static final int XEE2 = 3;
    public static final int XEE3 = 4;
    public static final int XEE4 = 5;
    public static final int XEE6 = 6;
    public static final int XEE7 = 7;
}
