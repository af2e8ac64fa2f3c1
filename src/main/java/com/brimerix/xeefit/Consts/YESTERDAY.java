/*
 * Negative day offsets from today, from -1 for yesterday down to -5. All of them are non-final.
 */
package com.brimerix.xeefit.Consts;

public class YESTERDAY {
    public static int YESTERDAY_COUNT = -1;
    public static int YESTERDAY_1_COUNT = -2;
    public static int YESTERDAY_2_COUNT = -3;
    public static int YESTERDAY_3_COUNT = -4;
    public static int YESTERDAY_4_COUNT = -5;
}
