/*
 * Stored text values for the two sex options. Both fields are non-final.
 */
package com.brimerix.xeefit.Consts;

public class CSEX {
    public static String MAN = "MAN";
    public static String WOMEN = "WOMEN";
}
