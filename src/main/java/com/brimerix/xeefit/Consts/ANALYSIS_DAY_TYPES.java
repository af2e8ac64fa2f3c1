/*
 * Integer ids for the week, month and year analysis ranges, starting at 1.
 */
package com.brimerix.xeefit.Consts;

public class ANALYSIS_DAY_TYPES {
    public static final int WEEK = 1;
    public static final int MONTH = 2;
    public static final int YEAR = 3;
}
